-- Group M (member list, member profile, row actions, WhatsApp): the member columns the list rows
-- and the freeze carry, follow-up notes on a member, and the log of WhatsApp sends. Bills are
-- memberadd.sql's bill table (paid from payment.invoice_no), plans admin.sql's plan table.
ALTER TABLE member ADD COLUMN IF NOT EXISTS freeze_date VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS freeze_days VARCHAR(10) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS designation VARCHAR(200) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS emergency_name VARCHAR(200) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS emergency_phone VARCHAR(20) DEFAULT '';
ALTER TABLE member ADD COLUMN IF NOT EXISTS referred VARCHAR(200) DEFAULT '';
CREATE TABLE member_thread (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, member_id VARCHAR(20), inq_thread VARCHAR(2000) DEFAULT '', ifollowup VARCHAR(20) DEFAULT '', ifollowuptime VARCHAR(20) DEFAULT '', date VARCHAR(30) DEFAULT '', log_by VARCHAR(20) DEFAULT '');
CREATE TABLE wsms_log (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, mobile_no VARCHAR(30), message VARCHAR(4000) DEFAULT '', type VARCHAR(50) DEFAULT '', date VARCHAR(30) DEFAULT '', log_by VARCHAR(20) DEFAULT '');
