-- Schema of the calendar SDK's per-user database (res/raw/uc.db, copied by SystemInit.initDB at login).
-- Tables and columns are the ones the DAOs in com/sellelor/calendarsdk/db read and write; the unique keys are
-- what their "insert or replace" statements replace on. Rebuild: python3 build/calendar_db.py
CREATE TABLE conference (
    event_id INTEGER UNIQUE, conf_id INTEGER, conf_name TEXT, conf_address TEXT, conf_date INTEGER, conf_desc TEXT,
    conf_pwd TEXT, conf_state INTEGER, start_time INTEGER, end_time INTEGER, hoster_id INTEGER, hoster_name TEXT,
    hoster_pwd TEXT, is_gnet_conf INTEGER, is_recurrent INTEGER, is_whole_day_conf INTEGER, relate_grpid INTEGER,
    reserve TEXT, timezone TEXT, categories INTEGER, last_update_time INTEGER, billingcode INTEGER,
    local_update_time INTEGER, eventSource INTEGER, last_sync_date INTEGER, external_id TEXT, addr_extrainfo TEXT,
    parent_event_id INTEGER, room_id TEXT, importance INTEGER, allow_ext_attend INTEGER, device TEXT, equip TEXT,
    language INTEGER);
CREATE TABLE conf_member_relation (
    event_id INTEGER, user_account TEXT, invite_state INTEGER, user_type INTEGER, UNIQUE (event_id, user_account));
CREATE TABLE recurrent_conf_property (
    event_id INTEGER UNIQUE, recurrent_type INTEGER, interval INTEGER, frequency TEXT, bysetpos INTEGER, byday TEXT,
    bymonthday TEXT, bymonth INTEGER, repeat_count INTEGER, repeat_start_time INTEGER, repeat_end_time INTEGER);
CREATE TABLE recurrent_conf_time (
    event_id INTEGER, start_time INTEGER, end_time INTEGER, UNIQUE (event_id, start_time));
CREATE TABLE recurrent_conf_exclude (
    event_id INTEGER, exclude_date INTEGER, UNIQUE (event_id, exclude_date));
CREATE TABLE conf_update_time (
    user_id INTEGER, start_time INTEGER, end_time INTEGER);
CREATE TABLE conf_share_user (
    share_userid INTEGER UNIQUE);
CREATE TABLE conf_address_used (
    id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, address TEXT, latitude REAL, longitude REAL,
    updTime INTEGER, usedcount INTEGER, in_company INTEGER, outside INTEGER);
CREATE TABLE history_input (
    id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT, count INTEGER, updatetimestamp INTEGER);
CREATE TABLE key_timestamp (
    key TEXT UNIQUE, utime INTEGER, type INTEGER);
CREATE TABLE contacter (
    userid INTEGER UNIQUE, user_account TEXT, real_name TEXT, real_name_en TEXT, real_name_en_full TEXT, dept_id INTEGER,
    dept_name TEXT, position TEXT, card_version INTEGER, description TEXT, personal_sign TEXT, fellow_num INTEGER,
    my_contacter INTEGER DEFAULT 0, avatar_local_path TEXT, avatar_url TEXT, workphone TEXT, mobilephone TEXT,
    email TEXT, superior_id INTEGER, superior_name TEXT, birthday INTEGER, employed_date INTEGER, sex INTEGER,
    role INTEGER, ldap_flag INTEGER, site_id INTEGER, pbx_number TEXT, pbx_status INTEGER, todo_task_status INTEGER,
    cache_time INTEGER);
CREATE TABLE user_detail_extend (
    _id INTEGER PRIMARY KEY, label TEXT, state INTEGER, userid INTEGER, value TEXT, scope INTEGER, type INTEGER);
CREATE TABLE user_detail_tags (
    tag_id INTEGER, tag_name TEXT, tag_value TEXT, is_edit INTEGER, tag_order INTEGER, user_id INTEGER,
    tag_value_length INTEGER, tag_code TEXT, UNIQUE (user_id, tag_id));
CREATE TABLE department (
    dept_id INTEGER UNIQUE, dept_name TEXT, parent_id INTEGER, staff_number INTEGER, cache_time INTEGER);
CREATE TABLE dept_staff_relation (
    deptid INTEGER, userid INTEGER, UNIQUE (deptid, userid));
CREATE TABLE organization_staff (
    user_id INTEGER, user_account TEXT, display_name TEXT, position TEXT, mobile TEXT, is_admin INTEGER,
    card_version INTEGER, avatar TEXT, site_id INTEGER, email TEXT, org_id INTEGER, UNIQUE (user_id, org_id));
