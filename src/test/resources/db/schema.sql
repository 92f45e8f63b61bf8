-- Test schema (MariaDB): statements are separated by a line holding only "/"
DROP PROCEDURE IF EXISTS add_sample
/
DROP TABLE IF EXISTS kpi_sample
/
CREATE TABLE kpi_sample (
  name VARCHAR(32) NOT NULL PRIMARY KEY,
  value INT,
  label VARCHAR(64)
)
/
INSERT INTO kpi_sample (name, value, label) VALUES ('cell-1', 12, 'north, "main"')
/
INSERT INTO kpi_sample (name, value, label) VALUES ('cell-2', 7, NULL)
/
CREATE PROCEDURE add_sample(IN p_name VARCHAR(32), IN p_value INT)
BEGIN
  INSERT INTO kpi_sample (name, value) VALUES (p_name, p_value);
  SELECT COUNT(*) AS samples, SUM(value) AS total FROM kpi_sample;
END
/
DROP PROCEDURE IF EXISTS add_sample_count
/
CREATE PROCEDURE add_sample_count(OUT p_samples INT, IN p_name VARCHAR(32), IN p_value INT)
BEGIN
  INSERT INTO kpi_sample (name, value) VALUES (p_name, p_value);
  SELECT COUNT(*) INTO p_samples FROM kpi_sample;
END
/
DROP TABLE IF EXISTS PT_ITEM
/
CREATE TABLE PT_ITEM (
  PKUID VARCHAR(26) NOT NULL PRIMARY KEY,
  NAME VARCHAR(32),
  QTY INT
)
/
DROP TABLE IF EXISTS PT_SPOOL
/
CREATE TABLE PT_SPOOL (
  PKUID VARCHAR(26) NOT NULL PRIMARY KEY,
  NAME VARCHAR(32),
  QTY INT
)
/
