-- 平台数据库替身的表结构：每个被查询的实体一张表，每行一条分录，列名即查询所用的字段路径
create table pm_purorderbill (id bigint, org bigint, biztime timestamp, billstatus varchar(1), changestatus varchar(1),
    closestatus varchar(1), "biztype.number" varchar(20), supplier bigint, "supplier.name" varchar(100), currency bigint,
    "currency.number" varchar(20), "currency.sign" varchar(10), "currency.name" varchar(50), "billentry.id" bigint,
    "billentry.deliverdate" timestamp, "billentry.qty" decimal(23, 10), "billentry.invqty" decimal(23, 10),
    "billentry.rowclosestatus" varchar(1), "billentry.rowterminatestatus" varchar(1),
    "billentry.curamountandtax" decimal(23, 10), "billentry.material.masterid" bigint,
    "billentry.material.masterid.name" varchar(100));
create table im_purinbill (biztime timestamp, billstatus varchar(1), "biztype.number" varchar(20),
    "billentry.mainbillid" bigint, "billentry.mainbillentryid" bigint);
-- 用户有权限的组织、组织的职能
create table perm_user_org (userid bigint, orgid bigint);
create table org_duty (orgid bigint, duty varchar(10));
-- 轻建模：模型树（modelset、directory、metric_model ...）与模型字段；每个模型另有一张以模型id命名的数据表
create table qing_model_node (id varchar(64), parentid varchar(64), name varchar(100), type varchar(30));
create table qing_model_field (modelid varchar(64), fieldname varchar(64), fieldtype varchar(20));
