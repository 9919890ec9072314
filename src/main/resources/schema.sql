CREATE TABLE IF NOT EXISTS person_flow (
    id INT AUTO_INCREMENT PRIMARY KEY,
    number VARCHAR(32),
    user_id INT,
    police_id INT,
    name VARCHAR(64),
    id_card VARCHAR(32),
    xzqhmc VARCHAR(128),
    jlxmc VARCHAR(128),
    mphmc VARCHAR(64),
    mphhz VARCHAR(16),
    lphmc VARCHAR(64),
    floating_population_type INT,
    photographs VARCHAR(2048),
    criminal_record VARCHAR(1024),
    inflow_time DATETIME,
    outflow_time DATETIME,
    input_time DATETIME,
    police_office VARCHAR(128),
    police_station VARCHAR(128),
    operator VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS approval (
    id INT AUTO_INCREMENT PRIMARY KEY,
    person_flow_id INT,
    police_id INT,
    approval_status INT,
    approval_time DATETIME,
    red_packet_money VARCHAR(16),
    leave_message VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64),
    weixin_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS police (
    id INT AUTO_INCREMENT PRIMARY KEY,
    police_name VARCHAR(64),
    police_number VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS census_approval_set (
    police_id INT PRIMARY KEY,
    approval_set_level INT
);

CREATE TABLE IF NOT EXISTS red_packet_amount_setting (
    floating_population_type INT PRIMARY KEY,
    amount INT
);

CREATE TABLE IF NOT EXISTS red_packet_send_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    red_packet_amount VARCHAR(16),
    user_name VARCHAR(64),
    police_name VARCHAR(64),
    send_time DATETIME
);
