-- Support (group X): complaints to the vendor and their threads, the app's own plans and their
-- orders, message-pack orders, body measurements, stock. Dates are 'yyyy-MM-dd[ HH:mm:ss]' text.
CREATE TABLE complain (id INT AUTO_INCREMENT PRIMARY KEY, user_id VARCHAR(20), name VARCHAR(200) DEFAULT '', app_id VARCHAR(50) DEFAULT 'GoGym', complain VARCHAR(5000) DEFAULT '', image CLOB, date VARCHAR(20) DEFAULT '', status VARCHAR(20) DEFAULT 'pending', close_by VARCHAR(200) DEFAULT '');
CREATE TABLE complain_thread (id INT AUTO_INCREMENT PRIMARY KEY, c_id INT, from_name VARCHAR(200) DEFAULT '', complain VARCHAR(5000) DEFAULT '', image CLOB, date VARCHAR(20) DEFAULT '');
CREATE TABLE app_plan (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), nicename VARCHAR(50), days INT, day_stmt VARCHAR(100), content VARCHAR(2000) DEFAULT '', multiple VARCHAR(5) DEFAULT '1', disc_price VARCHAR(20), o_price VARCHAR(20), off_price VARCHAR(20), disc_price_O VARCHAR(20), o_price_O VARCHAR(20), off_price_O VARCHAR(20));
CREATE TABLE app_subscription (id INT AUTO_INCREMENT PRIMARY KEY, subs_id VARCHAR(100), order_id VARCHAR(100), gym_id INT, sub_pro_id VARCHAR(50) DEFAULT '', expiry_date VARCHAR(20) DEFAULT '', payment_mode VARCHAR(50) DEFAULT '', status VARCHAR(20) DEFAULT 'pending', date VARCHAR(20) DEFAULT '');
CREATE TABLE sms_order (id INT AUTO_INCREMENT PRIMARY KEY, ref_id VARCHAR(100), order_id VARCHAR(100), gym_id INT, n_sms INT DEFAULT 0, status VARCHAR(20) DEFAULT '', date VARCHAR(20) DEFAULT '');
-- Measurements share the member side's table (memberside.sql), the same definition.
-- Stock (X1-X6): the gym's products, its purchases from vendors with their item lines, its sales.
CREATE TABLE product (id INT AUTO_INCREMENT PRIMARY KEY, muid VARCHAR(20), gym_id VARCHAR(20), name VARCHAR(200) DEFAULT '', brand VARCHAR(200) DEFAULT '', barcode VARCHAR(100) DEFAULT '', purchase_price VARCHAR(20) DEFAULT '', sell_price VARCHAR(20) DEFAULT '', expiry VARCHAR(20) DEFAULT '', description VARCHAR(2000) DEFAULT '', image CLOB, date VARCHAR(20) DEFAULT '', log_by VARCHAR(20));
CREATE TABLE purchase (id INT AUTO_INCREMENT PRIMARY KEY, muid VARCHAR(20), gym_id VARCHAR(20), vendor_name VARCHAR(200) DEFAULT '', gst VARCHAR(50) DEFAULT '', mobile VARCHAR(20) DEFAULT '', address VARCHAR(500) DEFAULT '', date VARCHAR(20) DEFAULT '', log_by VARCHAR(20));
CREATE TABLE purchase_item (id INT AUTO_INCREMENT PRIMARY KEY, purchase_id INT, product_name VARCHAR(200) DEFAULT '', description VARCHAR(2000) DEFAULT '', qty VARCHAR(20) DEFAULT '');
CREATE TABLE sell (id INT AUTO_INCREMENT PRIMARY KEY, muid VARCHAR(20), gym_id VARCHAR(20), product_name VARCHAR(200) DEFAULT '', description VARCHAR(2000) DEFAULT '', amount VARCHAR(20) DEFAULT '', date VARCHAR(20) DEFAULT '', log_by VARCHAR(20));
-- The plans on sale, in the carousel's order (the screen scrolls to month 1 ... platinum 6). Prices in rupees, "_O" in dollars.
INSERT INTO app_plan (name, nicename, days, day_stmt, content, disc_price, o_price, off_price, disc_price_O, o_price_O, off_price_O) VALUES
('Trial', 'trial', 15, '15 Days', '<p>Try every feature</p>', '0', '0', '0', '0', '0', '0'),
('Monthly', 'month', 30, '1 Month', '<p>All features for a month</p>', '499', '699', '199', '9', '12', '5'),
('Quarterly', 'quarterly', 90, '3 Months', '<p>All features for three months</p>', '1299', '1899', '1299', '25', '33', '25'),
('Starter', 'starter', 180, '6 Months', '<p>All features for six months</p>', '2299', '3599', '2299', '45', '63', '45'),
('Business', 'business', 365, '1 Year', '<p>All features for a year</p>', '3999', '6999', '3999', '79', '120', '79'),
('Gold', 'gold', 730, '2 Years', '<p>All features for two years</p>', '6999', '13999', '6999', '139', '240', '139'),
('Platinum', 'platinum', 1095, '3 Years', '<p>All features for three years</p>', '9499', '20999', '9499', '189', '360', '189');
