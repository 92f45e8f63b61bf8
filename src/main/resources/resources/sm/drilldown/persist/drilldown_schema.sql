-- Drilldown and historical drilldown tables (MariaDB; statements end with a line holding "/").
-- SA_HST_KQIDRILLDOWN: the drilldown snapshot trees (drilldown session, diagnose);
-- SA_HST_KQIVALUE: KQI snapshots by model primary key, rollup and resource ids (historical values);
-- HST_KQIMODEL, HST_KQIVALUE: the reporting tables of the historical value counts.
-- TO_DATE is created over STR_TO_DATE (the Oracle masks the queries use are translated).
-- ty_ot_kqisnapshot carries a value and its weight (as JSON, {"t": type, "a": [value, weight]});
-- fn_kqiwavg, an aggregate over them, gives the weighted mean sum(value * weight) / sum(weight)
-- (WeightedMean of the KQI aggregation; a null snapshot, or one without value or weight, is skipped).
DROP FUNCTION IF EXISTS TO_DATE
/
CREATE FUNCTION TO_DATE(p_text VARCHAR(64), p_mask VARCHAR(64)) RETURNS DATETIME DETERMINISTIC
RETURN STR_TO_DATE(p_text,
  REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(p_mask),
    'YYYY', '%Y'), 'MM', '%m'), 'DD', '%d'), 'HH24', '%H'), 'MI', '%i'), 'SS', '%s'), 'HH', '%h'))
/
DROP FUNCTION IF EXISTS ty_ot_kqisnapshot
/
CREATE FUNCTION ty_ot_kqisnapshot(p_value DOUBLE, p_weight DOUBLE) RETURNS VARCHAR(128) DETERMINISTIC
RETURN JSON_OBJECT('t', 'TY_OT_KQISNAPSHOT', 'a', JSON_ARRAY(p_value, p_weight))
/
DROP FUNCTION IF EXISTS fn_kqiwavg
/
CREATE AGGREGATE FUNCTION fn_kqiwavg(p_snapshot VARCHAR(128)) RETURNS DOUBLE
BEGIN
  DECLARE v_sum DOUBLE DEFAULT 0;
  DECLARE v_weight DOUBLE DEFAULT 0;
  DECLARE v_value DOUBLE;
  DECLARE v_snapshot_weight DOUBLE;
  DECLARE CONTINUE HANDLER FOR NOT FOUND RETURN v_sum / v_weight;
  LOOP
    FETCH GROUP NEXT ROW;
    SET v_value = JSON_VALUE(p_snapshot, '$.a[0]'), v_snapshot_weight = JSON_VALUE(p_snapshot, '$.a[1]');
    IF v_value IS NOT NULL AND v_snapshot_weight IS NOT NULL THEN
      SET v_sum = v_sum + v_value * v_snapshot_weight, v_weight = v_weight + v_snapshot_weight;
    END IF;
  END LOOP;
END
/
CREATE TABLE IF NOT EXISTS SA_HST_KQIDRILLDOWN (
  PKUID              VARCHAR(26)  NOT NULL,
  SNAPSHOTKEY        VARCHAR(64),
  PARENT_SNAPSHOTKEY VARCHAR(64),
  MODELNAME          VARCHAR(255),
  ROLLUPID           INT,
  VALUE              DOUBLE,
  RESID1             INT,
  RESID2             INT,
  RESID3             INT,
  RESID4             INT,
  RESNAME1           VARCHAR(255),
  RESNAME2           VARCHAR(255),
  RESNAME3           VARCHAR(255),
  RESNAME4           VARCHAR(255),
  CALCULATIONTIME    DATETIME,
  ENDTIME            DATETIME,
  STARTTIME          DATETIME,
  INDICATORTYPE      INT,
  ACCURACY           FLOAT,
  WEIGHT             DOUBLE,
  TIMEZONE           INT,
  CONSTRAINT PK_SA_HST_KQIDRILLDOWN PRIMARY KEY (PKUID),
  KEY SA_HST_KQIDRILLDOWN_PARENT (PARENT_SNAPSHOTKEY),
  KEY SA_HST_KQIDRILLDOWN_SNAPSHOT (SNAPSHOTKEY)
) ENGINE=InnoDB
/
CREATE TABLE IF NOT EXISTS SA_HST_KQIVALUE (
  PKUID       VARCHAR(26) NOT NULL,
  MODELPKUID  VARCHAR(26) NOT NULL,
  ROLLUPID    INT,
  RESID1      INT,
  RESID2      INT,
  RESID3      INT,
  RESID4      INT,
  STARTTIME   DATETIME    NOT NULL,
  ENDTIME     DATETIME,
  VALUE       DOUBLE,
  WEIGHT      DOUBLE,
  ACCURACY    FLOAT,
  TIMEZONE    INT,
  GI          VARCHAR(64),
  COMPUTETIME DATETIME    NOT NULL,
  CONSTRAINT PK_SA_HST_KQIVALUE PRIMARY KEY (PKUID),
  KEY SA_HST_KQIVALUE_MODEL (MODELPKUID, STARTTIME)
) ENGINE=InnoDB
/
CREATE TABLE IF NOT EXISTS HST_KQIMODEL (
  MODELPKUID VARCHAR(26)  NOT NULL,
  MODELNAME  VARCHAR(255) NOT NULL,
  ACTIVATEDDATE   DATETIME,
  MODIFYORDELDATE DATETIME,
  CONSTRAINT PK_HST_KQIMODEL PRIMARY KEY (MODELPKUID)
) ENGINE=InnoDB
/
CREATE TABLE IF NOT EXISTS HST_KQIVALUE (
  SNAPSHOTKEY  VARCHAR(64)  NOT NULL,
  MODELPKUID   VARCHAR(26)  NOT NULL,
  RESOURCENAME VARCHAR(255),
  RESOURCETYPE VARCHAR(255),
  VALUE        DOUBLE,
  STARTTIME    DATETIME,
  ENDTIME      DATETIME,
  GI           VARCHAR(64),
  ACCURACY     FLOAT,
  WEIGHT       DOUBLE,
  TIMEZONE     INT,
  COMPUTETIME  DATETIME,
  CONSTRAINT PK_HST_KQIVALUE PRIMARY KEY (SNAPSHOTKEY),
  KEY HST_KQIVALUE_MODEL (MODELPKUID, STARTTIME)
) ENGINE=InnoDB
/
