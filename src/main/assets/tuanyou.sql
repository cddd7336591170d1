-- Base schema of the local database (db.Bootstrapper installs it). It is the schema of version 19,
-- as the _bak tables of that migration in DatabaseHelper spell it, plus travelsType and
-- t_travelsMemberInfo, which pic/DataService reads. DatabaseHelper upgrades it from 19 to 29.
CREATE TABLE t_fragmentinfo(
	[CellWifiInfo] varchar,
	[PublishTime] datetime,
	[RealTime] datetime,
	[ID] INTEGER PRIMARY KEY AUTOINCREMENT,
	[photoName] varchar(64),
	[MemberNo] varchar(20),
	[PhotoType] tinyint(4),
	[PhotoDesc] varchar(1024),
	[PhotoTime] datetime,
	[Longitude] decimal(10,6) DEFAULT 0,
	[Latitude] decimal(9,6) DEFAULT 0,
	[UploadStatus] int(1) DEFAULT 0,
	[FramentID] varchar(20) DEFAULT 0,
	[Source] int(1) DEFAULT 0,
	[PhotoPath] varchar(200),
	[SmallPicPath] varchar(200),
	[IsPublish] int(1) DEFAULT 0,
	[OrgPhotoName] varchar(64),
	[PhotoAddress] varchar(100),
	[locType] int DEFAULT -1,
	[accuracy] decimal DEFAULT -1,
	[UniqueID] varchar(50),
	[DestCode] int DEFAULT 1,
	[DestName] varchar,
	[photoWidth] int DEFAULT 0,
	[photoHeight] int DEFAULT 0,
	[photoDirection] int DEFAULT 0,
	[requestTimes] int DEFAULT 0);

CREATE TABLE t_travelsinfo(
	[TravelStatus] int(1) DEFAULT 0,
	[TravelsID] INTEGER PRIMARY KEY AUTOINCREMENT,
	[ServerFragmentInfoID] varchar(256),
	[LocalPicName] varchar,
	[MemberNo] varchar(20),
	[travelName] varchar(50),
	[TravelDesc] varchar(256),
	[TravelCover] varchar(20),
	[TravelCoverFrom] int(1),
	[PublishTime] datetime,
	[PhotoCount] int(11) DEFAULT 0,
	[BeginTime] datetime,
	[EndTime] datetime,
	[ServerTravelID] varchar(20) DEFAULT 0,
	[IsPublish] int(1) DEFAULT 0,
	[IsUpdate] int(1) DEFAULT 0,
	[CoverUrl] varchar(256),
	[UploadStatus] int(1) DEFAULT 0,
	[TravelsTime] int DEFAULT 0,
	[UniqueID] varchar(50),
	[travelsType] int DEFAULT 0);

CREATE TABLE t_travelsdetail(
	[TravelsDetailID] varchar(20),
	[TravelsID] varchar(20),
	[FragmentID] varchar(20),
	[PhotoDesc] varchar,
	[PublishTime] datetime,
	[IsPublish] int DEFAULT 0,
	[UploadStatus] int DEFAULT 0,
	Primary Key(TravelsDetailID));

CREATE TABLE T_MemberInfo(
	[MemberNo] varchar(20) NOT NULL,
	[MemberID] varchar(50) NOT NULL,
	[MemberName] varchar(50) NOT NULL,
	[MemberPwd] varchar(16) NOT NULL,
	[MemberPhoto] varchar(256),
	[MemberSign] varchar(512),
	Primary Key(MemberNo));

CREATE TABLE t_destinationinfo(
	[DestCode] integer PRIMARY KEY,
	[DestName] TEXT,
	[DestFullName] TEXT,
	[DestEnglishName] TEXT,
	[DestEnglishShort] TEXT,
	[DestDesc] TEXT,
	[DestWords] TEXT,
	[DestKind] TEXT,
	[ParentDestCode] integer,
	[DestPhotoPath] TEXT,
	[DestPhotoFile] TEXT,
	[DestInfoUrl] TEXT,
	[DestHot] real DEFAULT 0,
	[TravelsCount] integer DEFAULT 0,
	[PhotoCount] integer DEFAULT 0,
	[VisitorCount] integer DEFAULT 0,
	[LongitudeList] TEXT,
	[LatitudeList] TEXT,
	[DestFlag] integer DEFAULT 0,
	[DestAirPlace] real,
	[DestAroundRange] real,
	[DestCenterLng] real DEFAULT (0.000000),
	[DestCenterLat] real DEFAULT (0.000000),
	[DestStatus] integer DEFAULT 0);

-- Pay results that could not be reported to the server (wxapi/WXPayEntryActivity).
CREATE TABLE t_printorderinfo(
	[tradeNo] varchar,
	[ispay] int DEFAULT 0,
	[productType] int);

CREATE TABLE t_travelsMemberInfo(
	[TravelsID] varchar(20),
	[TravelsMemberNo] varchar(20));

PRAGMA user_version = 19;
