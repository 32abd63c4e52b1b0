-- Group R: notices, notifications (general, or for one user) with their read marks, and the staff
-- users' activity log. Reports themselves are computed from member, payment, expense (schema.sql),
-- plan, batch (admin.sql), tax (billing.sql) and bill (memberadd.sql). Dates are 'yyyy-MM-dd' text.
CREATE TABLE notice (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, notice VARCHAR(5000), view_to VARCHAR(20) DEFAULT 'Both', start_date VARCHAR(20) DEFAULT '', end_date VARCHAR(20) DEFAULT '');
CREATE TABLE notification (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(20) DEFAULT '', date_time VARCHAR(20) DEFAULT '', title VARCHAR(500) DEFAULT '', image_url VARCHAR(1000) DEFAULT '', message VARCHAR(5000) DEFAULT '', article_data VARCHAR(5000) DEFAULT '');
CREATE TABLE notification_read (user_id VARCHAR(20), notification_id INT, PRIMARY KEY (user_id, notification_id));
CREATE TABLE user_log (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(20), gym_id VARCHAR(20) DEFAULT '', page_name VARCHAR(200) DEFAULT '', action_type VARCHAR(100) DEFAULT '', log_time VARCHAR(20) DEFAULT '', details VARCHAR(5000) DEFAULT '');
