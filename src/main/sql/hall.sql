-- Schema of the hall-categories cache (assets/hall.db, named by R.string.database_name_hall).
PRAGMA user_version = 1;

CREATE TABLE IF NOT EXISTS CategoryHall (categoryId INTEGER, categoryName TEXT);
