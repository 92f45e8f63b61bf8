-- Clause assessment results read by the SLA clause historical drilldown (session "sla.drilldown").
-- MariaDB 10.11. Statements are separated by a line holding only "/".
-- The session's queries call Oracle's TO_DATE(text, 'YYYY-MM-DD HH24:MI:SS'), which MariaDB lacks:
-- TO_DATE is created here over STR_TO_DATE (the Oracle masks the queries use are translated).
DROP FUNCTION IF EXISTS TO_DATE
/
CREATE FUNCTION TO_DATE(p_text VARCHAR(64), p_mask VARCHAR(64)) RETURNS DATETIME DETERMINISTIC
RETURN STR_TO_DATE(p_text,
  REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(p_mask),
    'YYYY', '%Y'), 'MM', '%m'), 'DD', '%d'), 'HH24', '%H'), 'MI', '%i'), 'SS', '%s'), 'HH', '%h'))
/
CREATE TABLE IF NOT EXISTS slm_mntclsres (
  clause_id          BIGINT      NOT NULL,
  clauseelement_id   BIGINT      NOT NULL,
  startinterval      DATETIME    NOT NULL,
  endinterval        DATETIME    NOT NULL,
  kqivalue           DOUBLE,
  oldclauselvl       INT,
  newclauselvl       INT,
  violationthreshold DOUBLE,
  warningthreshold   DOUBLE,
  timezone           INT,
  weight             DOUBLE,
  evaltime           DATETIME,
  accuracy           FLOAT,
  KEY slm_mntclsres_clause (clause_id, clauseelement_id, startinterval)
) ENGINE=InnoDB
/
