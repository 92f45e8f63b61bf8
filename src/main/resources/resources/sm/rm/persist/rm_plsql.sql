-- PL/SQL of the resource manager's schema for MariaDB 10.11 (sql_mode=ORACLE), after rm_schema.sql;
-- each statement ends with a line holding "/". Apply with:
--   sed 's#^/$#$$#' rm_plsql.sql | mariadb --delimiter='$$' caldazo
-- LOG_PKG.ERROR: the history triggers of the level tables of hierarchical types (ResourceTypeApi)
-- log their failures with it, in SA_LOG_ERROR (the trigger's name and the time).
-- OBJ_ADMIN_PKG.DROP_TABLE_CASCADE: drops a level table with the foreign keys into it (deleting a
-- hierarchical type).
SET sql_mode=ORACLE
/
CREATE TABLE IF NOT EXISTS SA_LOG_ERROR (
  SOURCE VARCHAR2(128) NOT NULL,
  LOGGED TIMESTAMP     NOT NULL
) ENGINE=InnoDB
/
CREATE OR REPLACE PACKAGE LOG_PKG AS
  PROCEDURE ERROR(p_source VARCHAR2);
END;
/
CREATE OR REPLACE PACKAGE BODY LOG_PKG AS
  PROCEDURE ERROR(p_source VARCHAR2) AS
  BEGIN
    INSERT INTO SA_LOG_ERROR (SOURCE, LOGGED) VALUES (p_source, SYSDATE);
  END;
END;
/
CREATE OR REPLACE PACKAGE OBJ_ADMIN_PKG AS
  PROCEDURE DROP_TABLE_CASCADE(p_table VARCHAR2);
END;
/
CREATE OR REPLACE PACKAGE BODY OBJ_ADMIN_PKG AS
  PROCEDURE DROP_TABLE_CASCADE(p_table VARCHAR2) AS
  BEGIN
    FOR fk IN (SELECT TABLE_NAME, CONSTRAINT_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS
               WHERE CONSTRAINT_SCHEMA = DATABASE() AND LOWER(REFERENCED_TABLE_NAME) = LOWER(p_table)) LOOP
      EXECUTE IMMEDIATE 'ALTER TABLE ' || fk.TABLE_NAME || ' DROP FOREIGN KEY ' || fk.CONSTRAINT_NAME;
    END LOOP;
    EXECUTE IMMEDIATE 'DROP TABLE ' || p_table;
  END;
END;
/
