-- Tables and procedures of the SLAT persister (SLATPersister, session.xml here) for MariaDB 10.11
-- behind the Oracle stand-in driver (see the README), in the form of 002's slam.sql: object types
-- come as JSON text {"t": type, "a": [attributes in writeSQL order]}, the cursor out-parameter
-- is an unused IN value answered by the procedure's SELECT.
-- A SLAT: SLAT_FULL_T a[0] info (SLAT_INFO_T: a[0], a[1] category key and service, a[10] name),
-- a[1]..a[5] resource bindings, threshold variables, clauses, clause elements, rules (each
-- element with its operation a[1]: 1 delete, 2 insert, 3 update; kept as rows of SLAT_ITEM),
-- a[6] schedule, a[7] id (SLAC_ID_T: a[0]), a[8] package.
-- Statements end with a line holding only "/"; load with
-- sed 's#^/$#$$#' slat.sql | mariadb -uUSER -pPASSWORD --delimiter='$$' DATABASE
SET sql_mode = 'ORACLE'
/
CREATE TABLE IF NOT EXISTS SLAT (
  ID           BIGINT       NOT NULL,
  NAME         VARCHAR(255) NOT NULL,
  CATEGORY_ID  BIGINT,
  CATEGORY_SVC INT,
  PACKAGENAME  VARCHAR(255),
  DATA         LONGTEXT     NOT NULL,
  CONSTRAINT PK_SLAT PRIMARY KEY (ID),
  CONSTRAINT UK_SLAT_NAME UNIQUE (NAME)
) ENGINE=InnoDB
/
CREATE TABLE IF NOT EXISTS SLAT_ITEM (
  SLAT_ID BIGINT   NOT NULL,
  POS     INT      NOT NULL,
  ID      BIGINT   NOT NULL,
  DATA    LONGTEXT NOT NULL,
  CONSTRAINT PK_SLAT_ITEM PRIMARY KEY (SLAT_ID, POS, ID)
) ENGINE=InnoDB
/
-- applies the lists a[1]..a[5] of a SLAT to its rows
CREATE OR REPLACE PROCEDURE slatApplyItems(p_slat IN BIGINT, p_data IN LONGTEXT) AS
  p_items LONGTEXT;
BEGIN
  FOR p_pos IN 1 .. 5 LOOP
    p_items := COALESCE(JSON_EXTRACT(p_data, CONCAT('$.a[', p_pos, ']')), JSON_ARRAY());
    DELETE FROM SLAT_ITEM WHERE SLAT_ID = p_slat AND POS = p_pos
      AND ID IN (SELECT jt.ID FROM JSON_TABLE(p_items, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]')) jt);
    INSERT INTO SLAT_ITEM (SLAT_ID, POS, ID, DATA)
      SELECT p_slat, p_pos, jt.ID, jt.ITEM
      FROM JSON_TABLE(p_items, '$[*]' COLUMNS (ID BIGINT PATH '$.a[0]', OP INT PATH '$.a[1]', ITEM JSON PATH '$')) jt
      WHERE jt.OP <> 1;
  END LOOP;
END;
/
CREATE OR REPLACE FUNCTION slatItems(p_slat IN BIGINT, p_pos IN INT) RETURN LONGTEXT AS
  p_items LONGTEXT;
BEGIN
  SELECT JSON_ARRAYAGG(JSON_EXTRACT(DATA, '$') ORDER BY ID) INTO p_items
    FROM SLAT_ITEM WHERE SLAT_ID = p_slat AND POS = p_pos;
  RETURN COALESCE(p_items, JSON_ARRAY());
END;
/
-- a SLAT as stored, with its lists rebuilt from their rows
CREATE OR REPLACE FUNCTION slatFull(p_slat IN BIGINT, p_data IN LONGTEXT) RETURN LONGTEXT AS
BEGIN
  RETURN JSON_SET(p_data,
    '$.a[1]', JSON_EXTRACT(slatItems(p_slat, 1), '$'), '$.a[2]', JSON_EXTRACT(slatItems(p_slat, 2), '$'),
    '$.a[3]', JSON_EXTRACT(slatItems(p_slat, 3), '$'), '$.a[4]', JSON_EXTRACT(slatItems(p_slat, 4), '$'),
    '$.a[5]', JSON_EXTRACT(slatItems(p_slat, 5), '$'));
END;
/
CREATE OR REPLACE PROCEDURE insertSlat(nbRowsModified OUT INT, slatData IN LONGTEXT,
    appContext IN LONGTEXT, commitFlag IN INT) AS
  slatId BIGINT;
BEGIN
  slatId := JSON_VALUE(slatData, '$.a[7].a[0]');
  INSERT INTO SLAT (ID, NAME, CATEGORY_ID, CATEGORY_SVC, PACKAGENAME, DATA)
    VALUES (slatId, JSON_VALUE(slatData, '$.a[0].a[10]'), JSON_VALUE(slatData, '$.a[0].a[0]'),
      JSON_VALUE(slatData, '$.a[0].a[1]'), JSON_VALUE(slatData, '$.a[8]'), slatData);
  nbRowsModified := ROW_COUNT();
  slatApplyItems(slatId, slatData);
END;
/
CREATE OR REPLACE PROCEDURE updateSlat(nbRowsModified OUT INT, slatData IN LONGTEXT,
    appContext IN LONGTEXT, commitFlag IN INT) AS
  slatId BIGINT;
BEGIN
  slatId := JSON_VALUE(slatData, '$.a[7].a[0]');
  UPDATE SLAT SET NAME = JSON_VALUE(slatData, '$.a[0].a[10]'),
      CATEGORY_ID = JSON_VALUE(slatData, '$.a[0].a[0]'), CATEGORY_SVC = JSON_VALUE(slatData, '$.a[0].a[1]'),
      PACKAGENAME = JSON_VALUE(slatData, '$.a[8]'), DATA = slatData
    WHERE ID = slatId;
  nbRowsModified := ROW_COUNT();
  slatApplyItems(slatId, slatData);
END;
/
CREATE OR REPLACE PROCEDURE deleteSlat(nbRowsModified OUT INT, slatName IN VARCHAR,
    appContext IN LONGTEXT, commitFlag IN INT) AS
BEGIN
  DELETE FROM SLAT_ITEM WHERE SLAT_ID IN (SELECT ID FROM SLAT WHERE NAME = slatName);
  DELETE FROM SLAT WHERE NAME = slatName;
  nbRowsModified := ROW_COUNT();
END;
/
-- SLAT_FILTER_T: a[0] filter items (any may match; in each all criteria, a[0] column, a[1]
-- value), a[1], a[2] category key and service, a[3] package. View 1 answers the id and the info,
-- the others the whole SLAT.
CREATE OR REPLACE PROCEDURE findSlats(slatList IN INT, slaView IN INT, slatFilter IN LONGTEXT,
    fetchingMode IN INT, appContext IN LONGTEXT) AS
BEGIN
  SELECT CASE WHEN slaView = 1 THEN JSON_EXTRACT(s.DATA, '$.a[7]') ELSE slatFull(s.ID, s.DATA) END,
         CASE WHEN slaView = 1 THEN JSON_EXTRACT(s.DATA, '$.a[0]') END
  FROM SLAT s
  WHERE (JSON_VALUE(slatFilter, '$.a[1]') IS NULL
      OR (s.CATEGORY_ID = JSON_VALUE(slatFilter, '$.a[1]') AND s.CATEGORY_SVC = JSON_VALUE(slatFilter, '$.a[2]')))
    AND (JSON_VALUE(slatFilter, '$.a[3]') IS NULL OR s.PACKAGENAME = JSON_VALUE(slatFilter, '$.a[3]'))
    AND (JSON_LENGTH(slatFilter, '$.a[0]') = 0 OR EXISTS (
      SELECT c.I FROM JSON_TABLE(slatFilter, '$.a[0][*]' COLUMNS (I FOR ORDINALITY,
          NESTED PATH '$[*]' COLUMNS (N VARCHAR(64) PATH '$.a[0]', VAL VARCHAR(255) PATH '$.a[1]'))) c
      GROUP BY c.I
      HAVING SUM(CASE UPPER(c.N)
          WHEN 'NAME' THEN COALESCE(s.NAME = c.VAL, 0)
          WHEN 'ID' THEN COALESCE(s.ID = c.VAL, 0)
          ELSE 0 END) = COUNT(c.N)))
  ORDER BY s.ID;
END;
/
