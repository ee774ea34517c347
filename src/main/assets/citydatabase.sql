-- Source of citydatabase.db, the region database read by db/CityDBHelper (ORMLite).
-- Rebuild: rm -f citydatabase.db && sqlite3 citydatabase.db < citydatabase.sql
--
-- Tables are named as ORMLite names them by default, the lowercased simple class name, so the
-- beans need no tableName (or must declare exactly these):
--   model.Province -> province (id, provinceID, province)
--   model.City     -> city     (id, cityID, CityName, father = provinceID of its province)
--   model.Area     -> area     (id, areaID, area, father = cityID of its city)
-- id is an Integer primary key (@DatabaseField(generatedId = true) or id = true); the other
-- columns are Strings. user_version 1 matches CityDBHelper.DATABASE_VERSION, so opening the copied
-- file does not run onCreate/onUpgrade.

PRAGMA page_size = 1024;

CREATE TABLE `province` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `provinceID` VARCHAR, `province` VARCHAR);
CREATE TABLE `city` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cityID` VARCHAR, `CityName` VARCHAR, `father` VARCHAR);
CREATE TABLE `area` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `areaID` VARCHAR, `area` VARCHAR, `father` VARCHAR);

INSERT INTO `province` (`provinceID`, `province`) VALUES
  ('320000', '江苏省'),
  ('330000', '浙江省'),
  ('440000', '广东省'),
  ('510000', '四川省');

INSERT INTO `city` (`cityID`, `CityName`, `father`) VALUES
  ('320100', '南京市', '320000'),
  ('320500', '苏州市', '320000'),
  ('330100', '杭州市', '330000'),
  ('330200', '宁波市', '330000'),
  ('440100', '广州市', '440000'),
  ('440300', '深圳市', '440000'),
  ('510100', '成都市', '510000'),
  ('510700', '绵阳市', '510000');

INSERT INTO `area` (`areaID`, `area`, `father`) VALUES
  ('320102', '玄武区', '320100'),
  ('320104', '秦淮区', '320100'),
  ('320106', '鼓楼区', '320100'),
  ('320505', '虎丘区', '320500'),
  ('320506', '吴中区', '320500'),
  ('330102', '上城区', '330100'),
  ('330106', '西湖区', '330100'),
  ('330108', '滨江区', '330100'),
  ('330203', '海曙区', '330200'),
  ('330212', '鄞州区', '330200'),
  ('440103', '荔湾区', '440100'),
  ('440104', '越秀区', '440100'),
  ('440106', '天河区', '440100'),
  ('440303', '罗湖区', '440300'),
  ('440304', '福田区', '440300'),
  ('440305', '南山区', '440300'),
  ('510104', '锦江区', '510100'),
  ('510105', '青羊区', '510100'),
  ('510107', '武侯区', '510100'),
  ('510703', '涪城区', '510700'),
  ('510704', '游仙区', '510700');

PRAGMA user_version = 1;
