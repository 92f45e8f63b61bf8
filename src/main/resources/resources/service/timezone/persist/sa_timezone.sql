-- Time zones of the time zone session "TZ" (TimeZonePersistenceManager). MariaDB 10.11.
-- Statements are separated by a line holding only "/".
-- KIND: S a simple zone, D a zone with daylight saving (its normal and DST children have PID = its TZID).
-- The zones CLIENT (the client's own zone) and SERVER (the server's) must exist, and one top-level
-- zone is the core one: they are made here, as they cannot be created through the session.
CREATE SEQUENCE IF NOT EXISTS SEQ_SA_TIMEZONE START WITH 100 INCREMENT BY 1
/
CREATE TABLE IF NOT EXISTS SA_TIMEZONE (
  TZID         INT          NOT NULL,
  PID          INT          NOT NULL DEFAULT 0,
  FULLNAME     VARCHAR(128) NOT NULL,
  ABBREVIATION VARCHAR(64),
  TOOLTIP      VARCHAR(255),
  DESCRIPTION  VARCHAR(255),
  GMTOFFSET    DOUBLE       NOT NULL DEFAULT 0,
  GMTOFFSETSTR VARCHAR(16),
  ISCORE       INT          NOT NULL DEFAULT 0,
  ISDST        INT          NOT NULL DEFAULT 0,
  KIND         CHAR(1)      NOT NULL DEFAULT 'S',
  CONSTRAINT PK_SA_TIMEZONE PRIMARY KEY (TZID)
) ENGINE=InnoDB
/
INSERT IGNORE INTO SA_TIMEZONE (TZID, PID, FULLNAME, ABBREVIATION, TOOLTIP, DESCRIPTION, GMTOFFSET, GMTOFFSETSTR, ISCORE, ISDST, KIND)
VALUES (1, 0, 'CLIENT', 'CLIENT', 'CLIENT : local time of the client', 'Local time of the client', 0, '+00:00', 0, 0, 'S')
/
INSERT IGNORE INTO SA_TIMEZONE (TZID, PID, FULLNAME, ABBREVIATION, TOOLTIP, DESCRIPTION, GMTOFFSET, GMTOFFSETSTR, ISCORE, ISDST, KIND)
VALUES (2, 0, 'SERVER', 'SERVER', 'SERVER : local time of the server', 'Local time of the server', 0, '+00:00', 0, 0, 'S')
/
INSERT IGNORE INTO SA_TIMEZONE (TZID, PID, FULLNAME, ABBREVIATION, TOOLTIP, DESCRIPTION, GMTOFFSET, GMTOFFSETSTR, ISCORE, ISDST, KIND)
VALUES (3, 0, 'GMT', 'GMT', 'GMT : +00:00', 'Greenwich Mean Time', 0, '+00:00', 1, 0, 'S')
/
