-- Tables and procedures of the SLA persister (SlaPersistenceManager, session.xml here) for MariaDB
-- 10.11 behind the Oracle stand-in driver (see the README). The driver passes each object type
-- parameter as JSON text, {"t": type, "a": [attributes in writeSQL order]}, arrays as JSON arrays,
-- and answers a cursor out-parameter (bound here as an unused IN value) with the result set of
-- the procedure's SELECT, whose object columns it reads back through the type map.
-- An SLA version: SLA_VERSION_FULL_T a[0] info (SLA_VERSION_INFO_T: a[10] name, a[14] customer,
-- a[15] lifecycle, a[16] lifecycle time, a[19] supplier, a[22] version counter, a[23], a[24]
-- evaluation start and end), a[1]..a[5] resource bindings, threshold variables, clauses, clause
-- elements, rules, a[6] schedule, a[7] version id (SLA_VERSION_ID_T: a[0] id, a[2].a[0] SLA id,
-- a[5] package), a[8]..a[10] alarm, email and SNMP actions. The lists carry each element with
-- its operation (a[1]: 1 delete, 2 insert, 3 update): they are kept as rows of SLA_VERSION_ITEM.
-- Statements end with a line holding only "/"; load with
-- sed 's#^/$#$$#' slam.sql | mariadb -uUSER -pPASSWORD --delimiter='$$' DATABASE
SET sql_mode = 'ORACLE'
/
CREATE TABLE IF NOT EXISTS SLA_VERSION (
  ID           BIGINT       NOT NULL,
  SLA_ID       BIGINT       NOT NULL,
  NAME         VARCHAR(255),
  CUSTOMER_ID  VARCHAR(64),
  SUPPLIER_ID  VARCHAR(64),
  LIFECYCLE    INT,
  VERSIONCOUNT INT,
  PACKAGENAME  VARCHAR(255),
  EVAL_START   BIGINT,
  EVAL_END     BIGINT,
  DATA         LONGTEXT     NOT NULL,
  CONSTRAINT PK_SLA_VERSION PRIMARY KEY (ID)
) ENGINE=InnoDB
/
CREATE TABLE IF NOT EXISTS SLA_VERSION_ITEM (
  VERSION_ID BIGINT   NOT NULL,
  POS        INT      NOT NULL,
  ID         BIGINT   NOT NULL,
  DATA       LONGTEXT NOT NULL,
  CONSTRAINT PK_SLA_VERSION_ITEM PRIMARY KEY (VERSION_ID, POS, ID)
) ENGINE=InnoDB
/
-- applies the list at a[pos] of an SLA version to its rows
CREATE OR REPLACE PROCEDURE slaApplyItems(p_version IN BIGINT, p_pos IN INT, p_data IN LONGTEXT) AS
  p_items LONGTEXT;
BEGIN
  p_items := COALESCE(JSON_EXTRACT(p_data, CONCAT('$.a[', p_pos, ']')), JSON_ARRAY());
  DELETE FROM SLA_VERSION_ITEM WHERE VERSION_ID = p_version AND POS = p_pos
    AND ID IN (SELECT jt.ID FROM JSON_TABLE(p_items, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]')) jt);
  INSERT INTO SLA_VERSION_ITEM (VERSION_ID, POS, ID, DATA)
    SELECT p_version, p_pos, jt.ID, jt.ITEM
    FROM JSON_TABLE(p_items, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]', OP INT PATH '$.a[1]', ITEM JSON PATH '$')) jt
    WHERE jt.OP <> 1;
END;
/
CREATE OR REPLACE PROCEDURE slaApplyAllItems(p_version IN BIGINT, p_data IN LONGTEXT) AS
BEGIN
  FOR p_pos IN 1 .. 10 LOOP
    IF p_pos NOT IN (6, 7) THEN
      slaApplyItems(p_version, p_pos, p_data);
    END IF;
  END LOOP;
END;
/
-- the list at a[pos] of an SLA version, from its rows
CREATE OR REPLACE FUNCTION slaItems(p_version IN BIGINT, p_pos IN INT) RETURN LONGTEXT AS
  p_items LONGTEXT;
BEGIN
  SELECT JSON_ARRAYAGG(JSON_EXTRACT(DATA, '$') ORDER BY ID) INTO p_items
    FROM SLA_VERSION_ITEM WHERE VERSION_ID = p_version AND POS = p_pos;
  RETURN COALESCE(p_items, JSON_ARRAY());
END;
/
-- an SLA version as stored, with its lists rebuilt from their rows
CREATE OR REPLACE FUNCTION slaVersionFull(p_version IN BIGINT, p_data IN LONGTEXT) RETURN LONGTEXT AS
BEGIN
  RETURN JSON_SET(p_data,
    '$.a[1]', JSON_EXTRACT(slaItems(p_version, 1), '$'), '$.a[2]', JSON_EXTRACT(slaItems(p_version, 2), '$'),
    '$.a[3]', JSON_EXTRACT(slaItems(p_version, 3), '$'), '$.a[4]', JSON_EXTRACT(slaItems(p_version, 4), '$'),
    '$.a[5]', JSON_EXTRACT(slaItems(p_version, 5), '$'), '$.a[8]', JSON_EXTRACT(slaItems(p_version, 8), '$'),
    '$.a[9]', JSON_EXTRACT(slaItems(p_version, 9), '$'), '$.a[10]', JSON_EXTRACT(slaItems(p_version, 10), '$'));
END;
/
CREATE OR REPLACE PROCEDURE insertSlaVersion(nbRowsModified OUT INT, slaVersionData IN LONGTEXT,
    appContext IN LONGTEXT, commitFlag IN INT) AS
  versionId BIGINT;
BEGIN
  versionId := JSON_VALUE(slaVersionData, '$.a[7].a[0]');
  INSERT INTO SLA_VERSION (ID, SLA_ID, NAME, CUSTOMER_ID, SUPPLIER_ID, LIFECYCLE, VERSIONCOUNT,
      PACKAGENAME, EVAL_START, EVAL_END, DATA)
    VALUES (versionId, JSON_VALUE(slaVersionData, '$.a[7].a[2].a[0]'),
      JSON_VALUE(slaVersionData, '$.a[0].a[10]'), JSON_VALUE(slaVersionData, '$.a[0].a[14]'),
      JSON_VALUE(slaVersionData, '$.a[0].a[19]'), JSON_VALUE(slaVersionData, '$.a[0].a[15]'),
      JSON_VALUE(slaVersionData, '$.a[0].a[22]'), JSON_VALUE(slaVersionData, '$.a[7].a[5]'),
      JSON_VALUE(slaVersionData, '$.a[0].a[23]'), JSON_VALUE(slaVersionData, '$.a[0].a[24]'),
      slaVersionData);
  nbRowsModified := ROW_COUNT();
  slaApplyAllItems(versionId, slaVersionData);
END;
/
CREATE OR REPLACE PROCEDURE updateSlaVersion(nbRowsModified OUT INT, slaVersionData IN LONGTEXT,
    appContext IN LONGTEXT, commitFlag IN INT) AS
  versionId BIGINT;
BEGIN
  versionId := JSON_VALUE(slaVersionData, '$.a[7].a[0]');
  UPDATE SLA_VERSION SET SLA_ID = JSON_VALUE(slaVersionData, '$.a[7].a[2].a[0]'),
      NAME = JSON_VALUE(slaVersionData, '$.a[0].a[10]'),
      CUSTOMER_ID = JSON_VALUE(slaVersionData, '$.a[0].a[14]'),
      SUPPLIER_ID = JSON_VALUE(slaVersionData, '$.a[0].a[19]'),
      LIFECYCLE = JSON_VALUE(slaVersionData, '$.a[0].a[15]'),
      VERSIONCOUNT = JSON_VALUE(slaVersionData, '$.a[0].a[22]'),
      PACKAGENAME = JSON_VALUE(slaVersionData, '$.a[7].a[5]'),
      EVAL_START = JSON_VALUE(slaVersionData, '$.a[0].a[23]'),
      EVAL_END = JSON_VALUE(slaVersionData, '$.a[0].a[24]'),
      DATA = slaVersionData
    WHERE ID = versionId;
  nbRowsModified := ROW_COUNT();
  slaApplyAllItems(versionId, slaVersionData);
END;
/
CREATE OR REPLACE PROCEDURE deleteSlaVersion(nbRowsModified OUT INT, slaVersionId IN LONGTEXT,
    appContext IN LONGTEXT, commitFlag IN INT) AS
  versionId BIGINT;
BEGIN
  versionId := JSON_VALUE(slaVersionId, '$.a[0]');
  DELETE FROM SLA_VERSION_ITEM WHERE VERSION_ID = versionId;
  DELETE FROM SLA_VERSION WHERE ID = versionId;
  nbRowsModified := ROW_COUNT();
END;
/
-- SLA_FILTER_T: a[0] filter items (any may match; in each all criteria, a[0] column, a[1] value),
-- a[1], a[2] selection interval, a[3] lifecycles (none: any)
CREATE OR REPLACE PROCEDURE findSlaVersions(slaVersionList IN INT, slaView IN INT,
    slaFilter IN LONGTEXT, fetchingMode IN INT, appContext IN LONGTEXT) AS
BEGIN
  SELECT slaVersionFull(v.ID, v.DATA) FROM SLA_VERSION v
  WHERE (JSON_LENGTH(slaFilter, '$.a[3]') = 0
      OR v.LIFECYCLE IN (SELECT l.LC FROM JSON_TABLE(slaFilter, '$.a[3][*]' COLUMNS (LC INT PATH '$')) l))
    AND (JSON_VALUE(slaFilter, '$.a[1]') IS NULL OR v.EVAL_END IS NULL
      OR v.EVAL_END >= JSON_VALUE(slaFilter, '$.a[1]'))
    AND (JSON_VALUE(slaFilter, '$.a[2]') IS NULL OR v.EVAL_START IS NULL
      OR v.EVAL_START <= JSON_VALUE(slaFilter, '$.a[2]'))
    AND (JSON_LENGTH(slaFilter, '$.a[0]') = 0 OR EXISTS (
      SELECT c.I FROM JSON_TABLE(slaFilter, '$.a[0][*]' COLUMNS (I FOR ORDINALITY,
          NESTED PATH '$[*]' COLUMNS (N VARCHAR(64) PATH '$.a[0]', VAL VARCHAR(255) PATH '$.a[1]'))) c
      GROUP BY c.I
      HAVING SUM(CASE UPPER(c.N)
          WHEN 'NAME' THEN COALESCE(v.NAME = c.VAL, 0)
          WHEN 'CUSTOMER_ID' THEN COALESCE(v.CUSTOMER_ID = c.VAL, 0)
          WHEN 'SUPPLIER_ID' THEN COALESCE(v.SUPPLIER_ID = c.VAL, 0)
          WHEN 'ID' THEN COALESCE(v.ID = c.VAL, 0)
          WHEN 'VERSIONCOUNT' THEN COALESCE(v.VERSIONCOUNT = c.VAL, 0)
          WHEN 'PACKAGENAME' THEN COALESCE(v.PACKAGENAME = c.VAL, 0)
          ELSE 0 END) = COUNT(c.N)))
  ORDER BY v.ID;
END;
/
-- the versions of the SLAs whose versions are all TERMINATED (4)
CREATE OR REPLACE PROCEDURE findTermOnlyVersions(slaVersionList IN INT, appContext IN LONGTEXT) AS
BEGIN
  SELECT slaVersionFull(v.ID, v.DATA) FROM SLA_VERSION v
  WHERE NOT EXISTS (SELECT 1 FROM SLA_VERSION o WHERE o.SLA_ID = v.SLA_ID AND o.LIFECYCLE <> 4)
  ORDER BY v.ID;
END;
/
-- sets the lifecycle and its time of the versions listed (SLA_VERSION_ID_TAB) and commits (the
-- caller runs it in no transaction of its own); answers an OP_RESULT_T (id, code, message) for
-- each version not found
CREATE OR REPLACE PROCEDURE updateSlaVersionsCycle(bulkresult IN INT, slaVersionIds IN LONGTEXT,
    slaLifecycle IN INT, modificationTime IN DATE, appContext IN LONGTEXT) AS
BEGIN
  UPDATE SLA_VERSION SET LIFECYCLE = slaLifecycle,
      DATA = JSON_SET(DATA, '$.a[0].a[15]', slaLifecycle,
        '$.a[0].a[16]', UNIX_TIMESTAMP(modificationTime) * 1000)
    WHERE ID IN (SELECT jt.ID FROM JSON_TABLE(slaVersionIds, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]')) jt);
  COMMIT;
  SELECT JSON_OBJECT('t', 'OP_RESULT_T', 'a', JSON_ARRAY(jt.ID, 1, 'No SLA version ' || jt.ID))
    FROM JSON_TABLE(slaVersionIds, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]')) jt
    WHERE NOT EXISTS (SELECT 1 FROM SLA_VERSION v WHERE v.ID = jt.ID);
END;
/
