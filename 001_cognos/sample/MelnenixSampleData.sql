-- Sample users, groups and memberships for the Melnenix namespace (passwords: ann-secret, bob-secret, carl-secret).
INSERT INTO melnenix_users (id, user_name, given_name, sur_name, email, password, active, report_writer, reporting_administrator)
  VALUES (1, 'ann', 'Ann', 'Admin', 'ann@example.com', 'C4swUYnXOZcuzlrk7tg2Vl5WiJttZWxuZW5peC1zYWx0LTAx', 1, 1, 1);
INSERT INTO melnenix_users (id, user_name, given_name, sur_name, email, password, active, report_writer, reporting_administrator)
  VALUES (2, 'bob', 'Bob', 'Writer', 'bob@example.com', 'l9IjjIT+eMNwJ0sBfVr35HLpHjVtZWxuZW5peC1zYWx0LTAy', 1, 1, 0);
INSERT INTO melnenix_users (id, user_name, given_name, sur_name, email, password, active, report_writer, reporting_administrator)
  VALUES (3, 'carl', 'Carl', 'Gone', 'carl@example.com', 'nMXTtEba0zbjmMG/IHY0dL6wTCFtZWxuZW5peC1zYWx0LTAz', 0, 0, 0);
INSERT INTO melnenix_groups (id, name) VALUES (1, 'Finance'), (2, 'Sales');
INSERT INTO melnenix_user_groups (user_id, group_id) VALUES (1, 1), (2, 1), (2, 2);
