-- The tables that NamespaceDefinitions.xml maps for the Melnenix namespace.
CREATE TABLE melnenix_users (
  id INT PRIMARY KEY,
  user_name VARCHAR(64) NOT NULL UNIQUE,
  given_name VARCHAR(64),
  middle_name VARCHAR(64),
  sur_name VARCHAR(64),
  email VARCHAR(128),
  product_locale VARCHAR(16) DEFAULT 'en',
  content_locale VARCHAR(16) DEFAULT 'en',
  business_phone VARCHAR(32),
  fax_phone VARCHAR(32),
  mobile_phone VARCHAR(32),
  pager_phone VARCHAR(32),
  postal_address VARCHAR(256),
  -- Base64 of the HMAC-SHA1 digest of the password followed by the salt that keyed it.
  password VARCHAR(128),
  active INT DEFAULT 1 NOT NULL,
  report_writer INT DEFAULT 0 NOT NULL,
  reporting_administrator INT DEFAULT 0 NOT NULL
);

CREATE TABLE melnenix_groups (
  id INT PRIMARY KEY,
  name VARCHAR(64) NOT NULL
);

CREATE TABLE melnenix_user_groups (
  user_id INT NOT NULL REFERENCES melnenix_users (id),
  group_id INT NOT NULL REFERENCES melnenix_groups (id),
  PRIMARY KEY (user_id, group_id)
);
