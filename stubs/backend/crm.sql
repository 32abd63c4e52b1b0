-- Crm (group C): enquiry extras, enquiry types, customer categories, follow-up threads, SMS templates,
-- the log of sent SMS and each gym's SMS credits. Dates are 'yyyy-MM-dd' text, times 'yyyy-MM-dd HH:mm:ss'.
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS enquiry_no VARCHAR(50) DEFAULT '';
ALTER TABLE enquiry ADD COLUMN IF NOT EXISTS date VARCHAR(20) DEFAULT '';
-- ientry holds the enquiry's description, longer than schema.sql's 20 characters.
ALTER TABLE enquiry ALTER COLUMN ientry VARCHAR(2000) DEFAULT '';
-- Messages a gym may send before it buys any pack (bought packs are counted from Support's sms_order).
ALTER TABLE org ADD COLUMN IF NOT EXISTS sms_credit INT DEFAULT 100;
-- The seeded demo gym has a large allowance, so that sending can be tried freely.
UPDATE org SET sms_credit = 100000 WHERE id = 1;
CREATE TABLE inq_type (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, inq_type VARCHAR(200), log_by VARCHAR(20) DEFAULT '');
CREATE TABLE cust_cat (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, cust_cat VARCHAR(200), log_by VARCHAR(20) DEFAULT '');
CREATE TABLE enquiry_thread (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, inq_id INT, inq_thread VARCHAR(2000) DEFAULT '', ifollowup VARCHAR(20) DEFAULT '', ifollowuptime VARCHAR(20) DEFAULT '', date VARCHAR(30) DEFAULT '', log_by VARCHAR(20) DEFAULT '');
-- editable '0': the fixed SMS templates every gym shares (gym_id 0); '1': a gym's own WhatsApp templates.
CREATE TABLE sms_template (id INT AUTO_INCREMENT PRIMARY KEY, muid INT DEFAULT 0, gym_id INT DEFAULT 0, type VARCHAR(200), content VARCHAR(2000) DEFAULT '', editable VARCHAR(5) DEFAULT '1', log_by VARCHAR(20) DEFAULT '');
CREATE TABLE sms_log (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, mobile_no VARCHAR(30), message VARCHAR(4000) DEFAULT '', no_of_msg INT DEFAULT 1, message_word VARCHAR(20) DEFAULT '', type VARCHAR(200) DEFAULT '', date_time VARCHAR(30) DEFAULT '', log_by VARCHAR(20) DEFAULT '');
INSERT INTO sms_template (gym_id, type, content, editable) VALUES
 (0, 'Welcome', 'welcome to our gym family, we are glad to have you with us. Regards', '0'),
 (0, 'offers', 'get a flat discount on joining the gym.', '0'),
 (0, 'holiday', 'we would like to inform you that the gym is closed for a holiday.', '0'),
 (0, 'opening', 'we will be back in operation soon.', '0'),
 (0, 'Due Payment', 'your payment is due, please pay to avoid any inconvenience.', '0'),
 (0, 'w_birthday', 'wishing you a very happy birthday and a healthy year ahead. Regards', '0'),
 (0, 'w_anniversary', 'wishing you a very happy anniversary. Regards', '0');
