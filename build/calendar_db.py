#!/usr/bin/env python3
# Builds src/main/res/raw/uc.db (the calendar SDK's empty per-user database) from src/main/sql/calendar_uc.sql.
import os, sqlite3
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.join(base, 'src/main/res/raw/uc.db')
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript(open(os.path.join(base, 'src/main/sql/calendar_uc.sql')).read())
db.execute('PRAGMA user_version = 1')
db.commit()
db.close()
