-- Admin (group O): plans, batches, trainers' details, staff permissions, countries and currencies.
CREATE TABLE IF NOT EXISTS plan (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, plan_name VARCHAR(200), type VARCHAR(30) DEFAULT '', duo VARCHAR(20) DEFAULT '', pt_duo VARCHAR(20) DEFAULT '', description VARCHAR(2000) DEFAULT '', price VARCHAR(20) DEFAULT '0', log_by INT);
CREATE TABLE IF NOT EXISTS batch (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, batch VARCHAR(200), b_limit VARCHAR(20) DEFAULT '0', from_time VARCHAR(10) DEFAULT '', to_time VARCHAR(10) DEFAULT '', log_details VARCHAR(500) DEFAULT '', log_by INT);
ALTER TABLE member ADD COLUMN IF NOT EXISTS batch VARCHAR(20) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS date VARCHAR(20) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS trainer_address VARCHAR(500) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS dob VARCHAR(20) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS gender VARCHAR(20) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS exprience VARCHAR(100) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS home_phone VARCHAR(20) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS gmail VARCHAR(200) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS discrepation VARCHAR(2000) DEFAULT '';
ALTER TABLE trainer ADD COLUMN IF NOT EXISTS log_by INT;
-- Members and staff punch in under their ids, and view_logs.php is asked by the id alone: staff ids
-- start far above member ids, so that an id names one person.
ALTER TABLE trainer ALTER COLUMN id RESTART WITH 1000001;
CREATE TABLE IF NOT EXISTS country (id INT AUTO_INCREMENT PRIMARY KEY, country_name VARCHAR(100));
CREATE TABLE IF NOT EXISTS currency (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100));
INSERT INTO country (country_name) VALUES ('India'), ('United States'), ('United Kingdom'), ('United Arab Emirates'), ('Australia'), ('Canada');
INSERT INTO currency (name) VALUES ('Rupees'), ('Dollars'), ('Pounds'), ('Dirhams'), ('Euros');
-- The permission tree AddUser shows: one head per "~" section of the permission string, its
-- sub heads in flag order (a section is the head name followed by one flag per sub head).
CREATE TABLE IF NOT EXISTS permission_head (id INT AUTO_INCREMENT PRIMARY KEY, section INT, head VARCHAR(50), sub_head VARCHAR(100));
INSERT INTO permission_head (section, head, sub_head) VALUES
 (0, 'home', 'total_members'), (0, 'home', 'live_members'), (0, 'home', 'expired_members'), (0, 'home', 'demo_members'),
 (0, 'home', 'enquiries'), (0, 'home', 'followups'), (0, 'home', 'total_collection'), (0, 'home', 'birthdays'),
 (0, 'home', 'anniversaries'), (0, 'home', 'due_amount'), (0, 'home', 'attendance'), (0, 'home', 'sms_balance'),
 (1, 'slider', 'add'), (1, 'slider', 'edit'), (1, 'slider', 'delete'),
 (2, 'enrolment', 'enrollment_fee'),
 (3, 'user', 'add'), (3, 'user', 'edit'), (3, 'user', 'delete'),
 (4, 'plan', 'add'), (4, 'plan', 'edit'), (4, 'plan', 'delete'),
 (5, 'tax', 'add'), (5, 'tax', 'edit'), (5, 'tax', 'delete'),
 (6, 'member', 'add'), (6, 'member', 'edit'), (6, 'member', 'delete'), (6, 'member', 'renew'), (6, 'member', 'addon'),
 (6, 'member', 'payment'), (6, 'member', 'block'), (6, 'member', 'vip'), (6, 'member', 'due_reminder'),
 (7, 'sms', 'send'), (7, 'sms', 'template'),
 (8, 'invoice', 'print'),
 (9, 'export', 'excel'),
 (10, 'notice', 'add'), (10, 'notice', 'edit'), (10, 'notice', 'delete'),
 (11, 'trainer', 'add'), (11, 'trainer', 'edit'), (11, 'trainer', 'delete'),
 (12, 'enquiry', 'add'), (12, 'enquiry', 'edit'), (12, 'enquiry', 'delete'), (12, 'enquiry', 'followup'), (12, 'enquiry', 'convert'),
 (13, 'diet', 'add'), (13, 'diet', 'edit'), (13, 'diet', 'delete'), (13, 'diet', 'assign'),
 (14, 'measurement', 'add'), (14, 'measurement', 'edit'), (14, 'measurement', 'delete'),
 (15, 'exercise', 'add'), (15, 'exercise', 'edit'), (15, 'exercise', 'delete'), (15, 'exercise', 'assign');
