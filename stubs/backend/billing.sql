-- Tables of group B (taxes, the enrollment fee). Bills and their payments are in memberadd.sql.
CREATE TABLE IF NOT EXISTS tax (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, tax VARCHAR(100), percentage VARCHAR(20) DEFAULT '0', log_by INT);
CREATE TABLE enroll_fee (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, enrollment VARCHAR(20) DEFAULT '0', log_by INT);
-- how many times the coupon was applied (kept by the vendor CRM)
ALTER TABLE app_coupon ADD COLUMN IF NOT EXISTS applied VARCHAR(20) DEFAULT '0';
