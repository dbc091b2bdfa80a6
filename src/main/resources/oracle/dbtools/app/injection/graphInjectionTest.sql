+++++ VARCHAR2 parameter concatenated into EXECUTE IMMEDIATE
injection true
dataflow P_NAME:2 P_NAME:4

CREATE OR REPLACE PROCEDURE drop_it(p_name IN VARCHAR2) IS
BEGIN
  EXECUTE IMMEDIATE 'drop table ' || p_name;
END;
/
+++++ Parameter through a local variable
injection true
dataflow P_TAB:2 V_SQL:5 V_SQL:6

CREATE OR REPLACE PROCEDURE count_rows(p_tab IN VARCHAR2) IS
  v_sql VARCHAR2(200);
BEGIN
  v_sql := 'select count(*) from ' || p_tab;
  EXECUTE IMMEDIATE v_sql;
END;
+++++ Parameter through one branch of an IF
injection true
dataflow P_COL:2 V_SQL:6 V_SQL:-9 V_SQL:10

CREATE OR REPLACE PROCEDURE pick_col(p_col VARCHAR2, p_flag NUMBER) IS
  v_sql VARCHAR2(200) := 'select 1 from dual';
BEGIN
  IF p_flag > 0 THEN
    v_sql := 'select ' || p_col || ' from dual';
  ELSE
    v_sql := 'select 2 from dual';
  END IF;
  EXECUTE IMMEDIATE v_sql;
END;
+++++ Parameter through the result of a helper function
injection true
dataflow P_FILTER:7 P_WHERE:2 RETURN:2 RETURN:10

CREATE OR REPLACE FUNCTION build_query(p_where VARCHAR2) RETURN VARCHAR2 IS
BEGIN
  RETURN 'select count(*) from emp where ' || p_where;
END;
/
CREATE OR REPLACE PROCEDURE filter_emp(p_filter IN VARCHAR2) IS
  n NUMBER;
BEGIN
  EXECUTE IMMEDIATE build_query(p_filter) INTO n;
END;
/
+++++ Parameter through a nested function and an assignment
injection true
dataflow P_NAME:2 S:4 RETURN:4 RETURN:9 V:9 V:10

CREATE OR REPLACE PROCEDURE insert_quoted(p_name IN VARCHAR2) IS
  v VARCHAR2(100);
  FUNCTION quote_it(s VARCHAR2) RETURN VARCHAR2 IS
  BEGIN
    RETURN '"' || s || '"';
  END;
BEGIN
  v := quote_it(p_name);
  EXECUTE IMMEDIATE 'insert into t values (' || v || ')';
END insert_quoted;
+++++ Parameter through the OUT parameter of a procedure
injection true
dataflow P_TAB:7 P_IN:2 P_OUT:4 P_OUT:2 P_OUT:11 P_OUT:12

CREATE OR REPLACE PROCEDURE get_sql(p_in IN VARCHAR2, p_out OUT VARCHAR2) IS
BEGIN
  p_out := 'drop table ' || p_in;
END;
/
CREATE OR REPLACE PROCEDURE drop_via(p_tab IN VARCHAR2) IS
  stmt VARCHAR2(100);
  not_dropped EXCEPTION;
BEGIN
  get_sql(p_tab, stmt);
  EXECUTE IMMEDIATE stmt;
  RAISE not_dropped;
END;
/
+++++ Values checked by DBMS_ASSERT.ENQUOTE_NAME and SIMPLE_SQL_NAME
injection false

CREATE OR REPLACE PROCEDURE safe_select(p_tab IN VARCHAR2, p_col IN VARCHAR2) IS
  v_col VARCHAR2(130);
BEGIN
  v_col := DBMS_ASSERT.ENQUOTE_NAME(p_col);
  EXECUTE IMMEDIATE 'select ' || v_col || ' from ' || SYS.DBMS_ASSERT.SIMPLE_SQL_NAME(p_tab);
END;
+++++ DBMS_ASSERT.NOOP checks nothing
injection true
dataflow P_NAME:2 STR:0 RETURN:0 RETURN:5 V:5 V:-10 V:11

CREATE OR REPLACE PROCEDURE not_checked(p_name IN VARCHAR2) IS
  v VARCHAR2(100);
BEGIN
  v := DBMS_ASSERT.NOOP(p_name);
  IF v IS NULL THEN
    RETURN;
  ELSIF v = 'A' THEN
    v := 'a';
  END IF;
  EXECUTE IMMEDIATE 'select ' || v || ' from dual';
EXCEPTION
  WHEN OTHERS THEN
    RAISE;
END;
+++++ NUMBER parameter and a bind with USING
injection false

CREATE OR REPLACE PROCEDURE delete_emp(p_id NUMBER, p_name VARCHAR2) IS
BEGIN
  EXECUTE IMMEDIATE 'delete from emp where id = ' || p_id;
  EXECUTE IMMEDIATE 'delete from emp where name = :1' USING p_name;
END;
+++++ Assigning NULL ends the flow
injection false

CREATE OR REPLACE PROCEDURE reset_first(p_name IN VARCHAR2) IS
  v VARCHAR2(100);
BEGIN
  v := p_name;
  v := NULL;
  <<run>> EXECUTE IMMEDIATE 'begin ' || v || ' end;';
  GOTO run;
END;
+++++ Value assigned late in a loop runs at the start of the next round
-- the loop keeps no flow from one round to the next (a known gap)
knownbad
injection true
dataflow P_NAME:2 V:7 V:6
dataflow P_NAME:2 V:7 V:10

CREATE OR REPLACE PROCEDURE loop_late(p_name IN VARCHAR2) IS
  v VARCHAR2(100) := 'select 1 from dual';
BEGIN
  LOOP
    EXECUTE IMMEDIATE v;
    v := p_name;
    EXIT WHEN v IS NULL;
  END LOOP;
  EXECUTE IMMEDIATE 'select 1 from ' || v;
END;
+++++ Static SQL and a cursor are read but are no sinks; a cursor FOR loop declares its record
injection true
dataflow P_TAB:2 P_TAB:13

CREATE OR REPLACE PROCEDURE grant_cols(p_tab IN VARCHAR2) IS
  CURSOR c_cols IS SELECT column_name, data_type dt, count(*) FROM user_tab_columns WHERE table_name = p_tab;
  n NUMBER;
BEGIN
  INSERT INTO audit_log (what) VALUES (p_tab);
  UPDATE audit_log SET what = p_tab WHERE what IS NULL;
  DELETE audit_log WHERE what = p_tab;
  LOCK TABLE audit_log IN EXCLUSIVE MODE NOWAIT;
  SAVEPOINT before_grant;
  SELECT count(*) INTO n FROM dual;
  FOR r IN c_cols LOOP
    EXECUTE IMMEDIATE 'grant select (' || r.column_name || ') on ' || p_tab || ' to ' || r.dt;
  END LOOP;
  ROLLBACK WORK;
  COMMIT;
END;
+++++ FOR loops over a range and over a query declare their variable
injection true
dataflow P_PREFIX:2 P_PREFIX:5
dataflow P_PREFIX:2 P_PREFIX:8

CREATE OR REPLACE PROCEDURE drop_parts(p_prefix IN VARCHAR2) IS
BEGIN
  FOR i IN REVERSE 1 .. 3 LOOP
    EXECUTE IMMEDIATE 'drop table ' || p_prefix || i;
  END LOOP;
  FOR r IN (SELECT table_name FROM user_tables) LOOP
    EXECUTE IMMEDIATE 'drop table ' || p_prefix || r.table_name;
  END LOOP;
END;
