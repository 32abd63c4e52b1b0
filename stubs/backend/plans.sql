-- Tables of group D (diets, exercises, exercise categories). Expenses use the shared expense table,
-- whose "discription" holds the bill's items as "name,amount~name,amount". Assignments are the
-- member-side tables of memberside.sql (member_diet: a copy of the diet's slots; member_exercise:
-- the plan key and the ticked video ids "{,12,15,"); exercise_plan.workout_name is the category id
-- and exercise_plan.items the plan's video ids "12,15".
CREATE TABLE diet (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, diet_name VARCHAR(200), time VARCHAR(10) DEFAULT '', qty VARCHAR(100) DEFAULT '', food VARCHAR(500) DEFAULT '', time2 VARCHAR(10) DEFAULT '', qty2 VARCHAR(100) DEFAULT '', food2 VARCHAR(500) DEFAULT '', time3 VARCHAR(10) DEFAULT '', qty3 VARCHAR(100) DEFAULT '', food3 VARCHAR(500) DEFAULT '', time4 VARCHAR(10) DEFAULT '', qty4 VARCHAR(100) DEFAULT '', food4 VARCHAR(500) DEFAULT '', time5 VARCHAR(10) DEFAULT '', qty5 VARCHAR(100) DEFAULT '', food5 VARCHAR(500) DEFAULT '', time6 VARCHAR(10) DEFAULT '', qty6 VARCHAR(100) DEFAULT '', food6 VARCHAR(500) DEFAULT '', comments VARCHAR(2000) DEFAULT '', prescribed VARCHAR(200) DEFAULT '', date VARCHAR(20) DEFAULT '', log_by INT);
CREATE TABLE exercise_cat (id INT AUTO_INCREMENT PRIMARY KEY, muid INT, gym_id INT, workout_cat VARCHAR(200), log_by INT);
ALTER TABLE exercise_plan ADD COLUMN IF NOT EXISTS date VARCHAR(20) DEFAULT '';
ALTER TABLE exercise_plan ADD COLUMN IF NOT EXISTS log_by INT;
