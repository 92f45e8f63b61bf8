#!/usr/bin/env bash
# Starts, on loopback, what the SLA Monitor and the SQM Monitor connect to: LDAP (UnboundID's
# in-memory server, user alice/secret with the roles slamonitor and sqmmonitor), an ActiveMQ broker,
# the JMS objects bound in LDAP (RegistrarTool), then the servers: resource manager, KQI model,
# schedule, SLA clause historical, drilldown, combiner, KQI aggregation (sessions Party, Preference),
# SLA templates, SLA manager (sessions sla.management, sla.service). Run from the project root
# after `mvn -B -q package -DskipTests`:
#   ./monitor-servers.sh schema|start|stop|env
# Settings (environment): DB (database = user, password caldazo; default caldazo), LDAP_PORT (389),
# BROKER_PORT (61616), REGISTRY_PORT (1099), RUN (working folder, default /tmp/monitor-$DB).
# `schema` applies the servers' schemas to DB (mysql client; SA_DS_TYPE gets the data source type snmp).
# `env` prints the -D options a client (the monitor) takes to reach them.
set -euo pipefail
DB=${DB:-caldazo}
LDAP_PORT=${LDAP_PORT:-389}
BROKER_PORT=${BROKER_PORT:-61616}
REGISTRY_PORT=${REGISTRY_PORT:-1099}
RUN=${RUN:-/tmp/monitor-$DB}
SERVERS="rm:com.caldazo.sm.rm.server.provider.MonitoredRMService
kqimodel:com.caldazo.sm.kqims.server.kqimodel.ServiceStarter
schedule:com.caldazo.service.schedule.service.server.ScheduleOMServer
sladrilldown:com.caldazo.slm.sla.drilldown.historical.server.SLAClauseHistoricalOMServer
drilldown:com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServer
combiner:com.caldazo.sm.combiner.server.CombinerServer
kqiagg:com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer
slat:com.caldazo.slm.slat.spec.service.server.SLATOMServer
slam:com.caldazo.slm.sla.slam.server.SlaOMServer"
TOPICS="RESOURCETYPE RESOURCES TECHNOLOGYCATEGORY RESOURCEGROUP KqiModel KQI sla.management slat alarm.active
EVALCLIENT SYSTEMLOG Report Party"
OPTS="-Dcom.caldazo.config.root=$RUN/config -Dcom.caldazo.om.registry.port=$REGISTRY_PORT
 -Djdk.jndi.ldap.object.factoriesFilter=org.apache.activemq.jndi.JNDIReferenceFactory;java.naming/com.sun.jndi.ldap.**;!*
 -Dcom.caldazo.security.auth.server=ldap://127.0.0.1:$LDAP_PORT
 -Dcom.caldazo.security.principal=uid=alice,dc=caldazo,dc=local -Dcom.caldazo.security.credentials=secret"
CP="$RUN/cp:target/classes:target/lib/*"

SCHEMAS="src/main/resources/resources/sm/rm/persist/rm_schema.sql
src/main/resources/resources/sm/rm/persist/rm_plsql.sql
src/main/resources/resources/db/persist/uid/hilo/uid_hilo.sql
src/main/resources/resources/service/timezone/persist/sa_timezone.sql
src/main/resources/resources/sm/kqims/om/kqims.sql
src/main/resources/resources/sm/drilldown/persist/drilldown_schema.sql
src/main/resources/resources/slm/sla/drilldown/session/slm_mntclsres.sql
src/main/resources/resources/sm/sqm/persist/rpkqi/rpkqi_schema.sql
src/main/resources/resources/slm/sla/common/eval/kqiaggregation/part_tables.sql
src/main/resources/resources/slm/sla/persist/slam/slam.sql
src/main/resources/resources/slm/slat/persist/slat.sql"

case "${1:-}" in
schema)
  for f in $SCHEMAS; do
    if grep -q '^/$' "$f"; then
      sed 's#^/$#$$#' "$f" | mysql -h127.0.0.1 -u"$DB" -pcaldazo --delimiter='$$' "$DB"
    else
      mysql -h127.0.0.1 -u"$DB" -pcaldazo "$DB" < "$f"
    fi
  done
  mysql -h127.0.0.1 -u"$DB" -pcaldazo "$DB" -e "INSERT INTO SA_DS_TYPE (NAME) SELECT 'snmp' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM SA_DS_TYPE WHERE NAME = 'snmp')"
  ;;
env)
  echo "-cp $CP $OPTS"
  ;;
stop)
  for pid in $(cat "$RUN"/*.pid 2>/dev/null); do kill "$pid" 2>/dev/null || true; done
  rm -f "$RUN"/*.pid
  ;;
start)
  mkdir -p "$RUN/cp" "$RUN/jms"
  # the settings tree, its LDAP directory on LDAP_PORT
  rm -rf "$RUN/config" && mkdir "$RUN/config" && cp -r config/. "$RUN/config"
  sed -i "s#ldap://127.0.0.1:389/#ldap://127.0.0.1:$LDAP_PORT/#" "$RUN/config/ldap/default.properties"
  # the connection files, pointed at DB, ahead on the class path
  (cd target/classes && find resources -iname '*connection*.xml' -not -path '*oracle*') | while read -r f; do
    mkdir -p "$RUN/cp/$(dirname "$f")"
    sed -e "s#<databaseid>caldazo#<databaseid>$DB#" -e "s#<user>caldazo</user>#<user>$DB</user>#" \
      "target/classes/$f" > "$RUN/cp/$f"
  done
  cat > "$RUN/users.ldif" <<EOF
dn: dc=caldazo,dc=local
objectClass: top
objectClass: domain
dc: caldazo

dn: uid=alice,dc=caldazo,dc=local
objectClass: inetOrgPerson
uid: alice
cn: Alice Martin
sn: Martin
userPassword: secret
employeeType: slamonitor
employeeType: sqmmonitor
employeeType: boreportmanager
EOF
  java -cp "target/lib/*" com.unboundid.ldap.listener.InMemoryDirectoryServerTool --port "$LDAP_PORT" \
    --baseDN dc=caldazo,dc=local --ldifFile "$RUN/users.ldif" \
    --additionalBindDN cn=admin,dc=caldazo,dc=local --additionalBindPassword secret > "$RUN/ldap.log" 2>&1 &
  echo $! > "$RUN/ldap.pid"
  printf '%s\n' "public class Broker { public static void main(String[] a) throws Exception {" \
    "org.apache.activemq.broker.BrokerService b = new org.apache.activemq.broker.BrokerService();" \
    "b.setPersistent(false); b.setUseJmx(false); b.addConnector(a[0]); b.start(); b.waitUntilStopped(); } }" \
    > "$RUN/Broker.java"
  java -cp "target/lib/*" "$RUN/Broker.java" "tcp://127.0.0.1:$BROKER_PORT" > "$RUN/broker.log" 2>&1 &
  echo $! > "$RUN/broker.pid"
  sleep 8
  printf 'jndi.name=cn=default,cn=topic_cf\nfactory.type=TopicConnectionFactory\ninit.imq.imqAddressList=tcp://127.0.0.1:%s\n' \
    "$BROKER_PORT" > "$RUN/jms/default_cf.properties"
  for t in $TOPICS; do
    printf 'jndi.name=cn=%s,cn=topic\nfactory.type=Topic\ninit.imq.imqDestinationName=%s\n' "$t" "$t" > "$RUN/jms/$t.properties"
  done
  java -cp "$CP" $OPTS -Dapplication.name=registrar com.caldazo.jms.config.RegistrarTool -r -imq "$RUN"/jms/*.properties \
    > "$RUN/registrar.log" 2>&1
  echo "$SERVERS" | while IFS=: read -r name main; do
    java -cp "$CP" $OPTS -Dapplication.name="$name" "$main" > "$RUN/$name.log" 2>&1 &
    echo $! > "$RUN/$name.pid"
    sleep 10
  done
  ;;
*)
  sed -n '2,12p' "$0"
  exit 1
  ;;
esac
