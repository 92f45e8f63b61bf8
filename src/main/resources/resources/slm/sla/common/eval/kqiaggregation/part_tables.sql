-- MariaDB: the table the KQI aggregation reads the retention of the KQI values from
-- (WindowTypeManager: DATA_RETENTION of SA_HST_KQIVALUE, in days); 003's KPI persistence keeps the
-- tablespaces of its tables in it too. SA_HST_KQIVALUE's values are kept 28 days (the month windows).
CREATE TABLE IF NOT EXISTS part_tables (
  table_name        VARCHAR(30) NOT NULL PRIMARY KEY,
  data_retention    INT,
  data_tablespace   VARCHAR(30),
  index_tablespace  VARCHAR(30)
);
INSERT INTO part_tables (table_name, data_retention)
  SELECT 'SA_HST_KQIVALUE', 28 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM part_tables WHERE table_name = 'SA_HST_KQIVALUE');
