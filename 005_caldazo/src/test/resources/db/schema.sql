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
