/*
 * Builds purchase dashboard figures from purchase orders with status C in the purchasing orgs the
 * current user may access, over a window from six months before today to the end of today. The
 * supplier and material ABC lists sort grouped order amounts in descending order and turn each
 * into a percentage of the grand total from getAllAmount. setAbcInfoGroup then classifies each row
 * by running cumulative share. The supplier ranking takes the five suppliers with the largest
 * amounts and joins them to their timely-receipt rate. That rate pipeline counts due, overdue,
 * on-time and late order entries per supplier, matches each order entry to its latest receipt on
 * inbound bills, and merges in the entries due today.
 */
package kd.scmc.scmdi.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scmc.scmdi.common.pojo.AbcAnalysisInfo;
import kd.scmc.scmdi.common.pojo.SupplierRankingInfo;
import kd.scmc.scmdi.common.utils.HomePageDateUtils;

/**
 * 采购信息计算Helper
 */
public class PurInfoCalculateHelper {

    /**
     * Business type numbers accepted by both the order filters and the inbound bill query; a bill
     * counts only when its biztype.number is one of these two.
     */
    private static final String[] BIZTYPE = {"110", "130"};

    /**
     * 供应商采购额ABC分析
     */
    public static List<AbcAnalysisInfo> querySupplierABCAnalysisData() {
        // Rows arrive sorted by amount in descending order, which the cumulative classification
        // below relies on; purproportion is already a percentage of the grand total.
        DataSet purOrderDataSet = getPurOrderGroupBySupplier();
        List<AbcAnalysisInfo> list = new ArrayList<>();
        BigDecimal purProportion = BigDecimal.ZERO;
        for (Row row : purOrderDataSet) {
            AbcAnalysisInfo supplierAbcInfo = new AbcAnalysisInfo();
            supplierAbcInfo.setBaseData(row.getLong("supplier"));
            supplierAbcInfo.setBaseDataName(row.getString("suppliername"));
            supplierAbcInfo.setAmount(row.getBigDecimal("amount"));
            supplierAbcInfo.setPurProportion(row.getBigDecimal("purproportion"));
            supplierAbcInfo.setCurrency(row.getLong("currency"));
            // Running total of shares including the current row; setAbcInfoGroup also gets the
            // row's own share so it can recover the total before this row.
            purProportion = purProportion.add(row.getBigDecimal("purproportion"));
            BigDecimal rowPurProportion = row.getBigDecimal("purproportion");
            setAbcInfoGroup(supplierAbcInfo, purProportion, rowPurProportion);
            list.add(supplierAbcInfo);
        }
        return list;
    }

    /**
     * Classifies by cumulative percentage: A while the share before this row is under 70, so the
     * row that crosses 70 is still A; B while it is under 90; otherwise C. Example: shares 50, 25,
     * 10, 10, 5 give running totals 50, 75, 85, 95, 100 and groups A, A, B, B, C.
     */
    private static void setAbcInfoGroup(AbcAnalysisInfo abcAnalysisInfo, BigDecimal purProportion, BigDecimal rowPurProportion) {
        BigDecimal rankARate = new BigDecimal("70");
        BigDecimal rankBRate = new BigDecimal("20");
        if (purProportion.compareTo(rankARate) < 0) {
            abcAnalysisInfo.setGroup("A");
        } else if (purProportion.compareTo(rankARate) >= 0 && (purProportion.subtract(rowPurProportion)).compareTo(rankARate) < 0) {
            abcAnalysisInfo.setGroup("A");
        } else if (purProportion.compareTo(rankARate) >= 0 && (purProportion.subtract(rowPurProportion)).compareTo(rankBRate.add(rankARate)) < 0) {
            abcAnalysisInfo.setGroup("B");
        } else {
            abcAnalysisInfo.setGroup("C");
        }
    }

    /**
     * 采购订单按供应商分组数据
     */
    private static DataSet getPurOrderGroupBySupplier() {

        // 获取总金额
        BigDecimal allAmount = getAllAmount();

        // 查询订单明细数据 supplier
        String supplierSelectField = getSupplierSelectField();
        // The grand total is taken first and the entries are then queried with the same common
        // filter, so shares are measured against the same kind of entries. The total is
        // concatenated into the select expression as a literal; for example, an amount of 2500
        // against a total of 10000 yields a purproportion of 25.
        DataSet purOrderData = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill", supplierSelectField,
                new QFilter[]{getPurCommonFilter()}, null);

        // 根据供应商分组并进行金额汇总
        DataSet purOrderGroupBySupplier = purOrderData.
                groupBy(new String[]{"supplier",
                        "suppliername", "currency", "currencynum", "sign"}).
                sum("amount").
                finish().orderBy(new String[]{"amount desc"});

        // 设置需要的字段
        String supplierShowField = "supplier,suppliername,amount, currency,currencynum,sign, amount / " + allAmount + " * 100  as purproportion";

        // 设置需要展示的字段
        return purOrderGroupBySupplier.select(supplierShowField);
    }

    /**
     * Sums curamountandtax over every entry matched by the common filter; groupBy with no keys
     * gives a single total row, and if no row comes back the loop never runs and zero is returned.
     */
    private static BigDecimal getAllAmount() {
        BigDecimal allAmount = BigDecimal.ZERO;
        DataSet allAmountData = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill",
                "billentry.curamountandtax as allamount", new QFilter[]{getPurCommonFilter()}, null).
                groupBy().
                sum("allamount").finish();

        for (Row row : allAmountData) {
            allAmount = row.getBigDecimal("allamount");
        }
        return allAmount;
    }

    /**
     * 采购订单按供应商查询的字段
     */
    public static String getSupplierSelectField() {

        // Shared by the supplier ABC query and the supplier ranking; each entry contributes its
        // curamountandtax as amount, which callers then sum per supplier.
        List<String> selectorSet = new ArrayList<>(6);
        selectorSet.add("supplier");
        selectorSet.add("supplier.name as suppliername");
        selectorSet.add("billentry.curamountandtax as amount");
        selectorSet.add("currency");
        selectorSet.add("currency.number as currencynum");
        selectorSet.add("currency.sign as sign");
        return String.join(",", selectorSet);
    }

    /**
     * 物料采购额ABC分析
     */
    public static List<AbcAnalysisInfo> queryMaterialABCAnalysisData() {
        // Applies the same cumulative ABC scheme as the supplier list to materials, carrying the
        // currency name instead of the currency number and sign.
        DataSet purOrderByMaterial = getPurOrderByMaterial();

        List<AbcAnalysisInfo> list = new ArrayList<>(16);

        BigDecimal purProportion = BigDecimal.ZERO;

        for (Row row : purOrderByMaterial) {
            AbcAnalysisInfo materialAbcInfo = new AbcAnalysisInfo();
            materialAbcInfo.setBaseData(row.getLong("material"));
            materialAbcInfo.setBaseDataName(row.getString("materialname"));
            materialAbcInfo.setCurrency(row.getLong("currency"));
            materialAbcInfo.setCurrencyName(row.getString("currencyname"));
            BigDecimal purAmount = row.getBigDecimal("amount");
            materialAbcInfo.setAmount(purAmount);
            materialAbcInfo.setPurProportion(row.getBigDecimal("purproportion"));
            purProportion = purProportion.add(row.getBigDecimal("purproportion"));
            BigDecimal rowPurProportion = row.getBigDecimal("purproportion");
            setAbcInfoGroup(materialAbcInfo, purProportion, rowPurProportion);
            list.add(materialAbcInfo);
        }
        return list;
    }

    /**
     * 采购订单按物料分组数据
     */
    private static DataSet getPurOrderByMaterial() {

        // 初始化查询过滤条件
        QFilter qFilter = getPurCommonFilter();
        // 查询的字段
        String selectField = getMaterialSelectField();
        // 采购订单
        DataSet purOrder = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill", selectField,
                new QFilter[]{qFilter}, null);
        // Grouping by material and currency means a material bought in two currencies appears as
        // two rows, each with its own share of the grand total.
        DataSet dataSet = purOrder.groupBy(new String[]{"material", "materialname", "currency",
                "currencyname",}).
                sum("amount").
                finish().orderBy(new String[]{"amount desc"});

        // 获取总金额
        BigDecimal allAmount = getAllAmount();

        // 设置从前端展示的字段
        String materialShowField = "material,materialname,amount,currency,currencyname,amount / " + allAmount + " * 100  as purproportion";

        // The grand total used here comes from a separate getAllAmount call, made after the
        // grouped query was built.
        return dataSet.select(materialShowField);
    }

    /**
     * 获取采购订单物料维度的筛选信息
     */
    private static String getMaterialSelectField() {
        // Entries whose materials share the same masterid are summed under one material key.
        List<String> selectorSet = new ArrayList<>(6);
        selectorSet.add("billentry.material.masterid as material");
        selectorSet.add("billentry.material.masterid.name as materialname");
        selectorSet.add("billentry.curamountandtax as amount");
        selectorSet.add("currency as currency");
        selectorSet.add("currency.name as currencyname");
        return String.join(",", selectorSet);
    }

    /**
     * 供应商采购金额排行
     */
    public static List<SupplierRankingInfo> getSupplierPurchaseRanking() {
        // The rate dataset is keyed by entry_supplier and the amount dataset by supplier; the join
        // keeps the name, total amount and rate, then limit keeps the first five rows after
        // sorting by amount in descending order.
        DataSet timelyReceiptRateData = getTimelyReceiptRateData();
        //获取供应商采购订单按照金额进行分组并排名值
        DataSet purOrderGroupBySupplier = getAmountGroupBySupplier();
        DataSet dataSet = timelyReceiptRateData.join(purOrderGroupBySupplier)
                .on("entry_supplier", "supplier")
                .select(new String[]{"suppliername", "amount", "delivertimerate"})
                .finish()
                .orderBy(new String[]{"amount desc"})
                .limit(0, 5);
        // The count runs on a copy so that dataSet itself is left for the loop below; the count
        // only sizes the list.
        DataSet copy = dataSet.copy();
        int dataCount = copy.count("suppliername", true);
        List<SupplierRankingInfo> supplierRankingInfos = new ArrayList<>(dataCount);
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            SupplierRankingInfo supplierRankingInfo = new SupplierRankingInfo();
            supplierRankingInfo.setSupplierName(row.getString("suppliername"));
            // amount金额单位设置成万元
            supplierRankingInfo.setAmount(row.getBigDecimal("amount").divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP).toPlainString());
            // Amount is shown in units of ten thousand with two decimals, so 1234567 becomes
            // 123.46; the rate is the percentage from getShowFields, rounded to two decimals.
            supplierRankingInfo.setRate(row.getBigDecimal("delivertimerate").setScale(2, RoundingMode.HALF_UP).toPlainString());
            supplierRankingInfos.add(supplierRankingInfo);
        }
        return supplierRankingInfos;
    }

    /**
     * Overload that uses the user's permitted purchasing orgs and the window from the start of the
     * day six months back to the end of today.
     */
    public static DataSet getTimelyReceiptRateData() {

        // 获取当前组织
        List<Long> purOrgs = HomePageOrgHelper.getPurOrgByUserPermission();

        // 获取当前日期
        Date date = new Date();
        Date dayStartTime = HomePageDateUtils.getDayStartTime(date);
        Date endDate = HomePageDateUtils.getDayEndTime(date);
        // 按照半年之间，往前推半年
        Date startDate = HomePageDateUtils.getSixMonthAgoByDate(dayStartTime);
        return getTimelyReceiptRateData(purOrgs, startDate, endDate);
    }

    /**
     * 获取供应商采购订单金额排行
     */
    private static DataSet getAmountGroupBySupplier() {

        // Unlike the ABC query, this groups only by supplier and name, so amounts in different
        // currencies are added together.
        String selectField = getSupplierSelectField();
        DataSet purOrderData = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill", selectField,
                new QFilter[]{getPurCommonFilter()}, null);
        return purOrderData.groupBy(new String[]{"supplier",
                "suppliername"}).
                sum("amount").
                finish().orderBy(new String[]{"amount desc"});
    }


    /**
     * 供应商及时收货率
     */
    public static DataSet getTimelyReceiptRateData(List<Long> orgIds, Date startDate, Date endDate) {
        //到期采购订单
        QFilter expireFilter = getExpireFilter(orgIds, startDate, endDate);
        //今日到期采购订单
        QFilter todayFilter = getTodayFilter(orgIds);

        // 查询需要展示的字段
        // 查询采购订单数据
        DataSet purOrder = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill", "id," +
                        "billentry.id as entryid,"  //表体id
                        + "billentry.deliverdate as deliverydate,"   //交货日期
                        + "billentry.invqty as invqty,"   //入库数量
                        + "billentry.qty as qty,"         //标准数量
                        + "billentry.rowclosestatus as rowclosestatus,"  //行关闭状态
                        + "billentry.rowterminatestatus as rowterminatestatus,"   //行业务终止状态
                        + "supplier as entry_supplier,"   //供应商
                        + "supplier.name as suppliername,"   //供应商
                        + "org as entry_purorg,"          //采购组织
                        + "closestatus",      //关闭状态
                new QFilter[]{expireFilter}, null);

        // Each order entry from the due filter is flagged 1 when its delivery date, compared as
        // yyyy-MM-dd text, lies inside the window; the flags are then summed per supplier as the
        // number of due entries. The filter behind purOrder already limits delivery dates to the
        // window and to no later than today.
        DataSet expireDataSet = purOrder.executeSql("select "
                + "case when "
                + "to_char(deliverydate,'yyyy-MM-dd') >= '" + getStringDate(startDate)
                + "'" + " and "
                + "to_char(deliverydate,'yyyy-MM-dd') <= '" + getStringDate(endDate)
                + "'" + " then 1 else 0 end as expireordernum,"
                + "entry_supplier,suppliername,entry_purorg");

        //分组统计到期采购订单
        DataSet expireordernum = expireDataSet.groupBy(new String[]{"entry_supplier", "suppliername"}).sum("expireordernum").finish();

        //今日到期采购订单
        DataSet today = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill",
                getSelectField(), new QFilter[]{todayFilter}, null);
        // todaynum is computed per entry in getSelectField, so this sum counts the entries due
        // today that are still short of their quantity and open at row and header level.
        DataSet todayNum = today.groupBy(new String[]{"entry_supplier", "suppliername"}).sum("todaynum").finish();

        // 采购入库单
        String imSalOutSelectField = getImSalOutSelectField();
        // 采购入库单头过滤条件
        QFilter billStatus = new QFilter("billstatus", "=", "C");
        // Inbound bills are limited to status C and to the same business types as the orders.
        QFilter biztype = new QFilter("biztype.number", "in", BIZTYPE);
        DataSet purInBill = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "im_purinbill", imSalOutSelectField,
                new QFilter[]{billStatus.and(biztype)}, null);

        // A second, identical order query feeds the receipt matching, because purOrder has already
        // gone into the due-count pipeline above.
        DataSet purOrderBill = QueryServiceHelper.queryDataSet(PurInfoCalculateHelper.class.getName(), "pm_purorderbill", "id," +
                        "billentry.id as entryid,"  //表体id
                        + "billentry.deliverdate as deliverydate,"   //交货日期
                        + "billentry.invqty as invqty,"   //入库数量
                        + "billentry.qty as qty,"       //标准数量
                        + "billentry.rowclosestatus as rowclosestatus,"  //行关闭状态
                        + "billentry.rowterminatestatus as rowterminatestatus,"   //行业务终止状态
                        + "supplier as entry_supplier,"   //供应商
                        + "supplier.name as suppliername,"   //供应商
                        + "org as entry_purorg,"        //采购组织
                        + "closestatus",                //关闭状态
                new QFilter[]{expireFilter}, null);

        //公式源单标识字段
        //公式源单行标识字段、
        //入库日期
        DataSet orderReceipt = purOrderBill.join(purInBill, JoinType.LEFT).on("id", "srcbillid")
                .on("entryid", "srcbillentryid").select(new String[]{"biztime", "entryid", "srcbillentryid"})
                .finish();
        // An entry can be received on several inbound lines; the left join pairs each order entry
        // with every matching line by bill id and entry id, and max keeps the latest receipt time
        // per source entry.
        DataSet lastReceiptTime = orderReceipt.groupBy(new String[]{"srcbillentryid"}).max("biztime").finish();
        //采购订单表体ID和入库单源单行标识
        orderReceipt = purOrderBill.join(lastReceiptTime, JoinType.LEFT).on("entryid", "srcbillentryid")
                .select(new String[]{"entry_supplier", "suppliername", "entry_purorg", "deliverydate", "invqty", "qty",
                        "rowclosestatus", "rowterminatestatus", "biztime", "closestatus", "entryid",
                        "srcbillentryid"}).finish();

        // After the second left join, each order entry carries the biztime of its latest receipt.
        // An entry counts as overdue when its header close, row close and row terminate statuses
        // are all A and its received quantity is below the ordered quantity.
        DataSet overdue = orderReceipt.executeSql("select case when rowclosestatus = 'A' and rowterminatestatus = 'A' and invqty < qty and closestatus = 'A' "
                + "then 1 else 0 end as overduenum,"
                + "entry_supplier,suppliername,entry_purorg");
        // Overdue flags are summed per supplier and then attached to the due counts by a left join
        // on entry_supplier.
        overdue = overdue.groupBy(new String[]{"entry_supplier", "suppliername"}).sum("overduenum").finish();

        //在上面到期订单基础上根据供应商分组统计逾期收货订单
        expireordernum = expireordernum.join(overdue, JoinType.LEFT).on("entry_supplier", "entry_supplier")
                .select(new String[]{"entry_supplier", "suppliername", "expireordernum", "overduenum"})
                .finish();

        // 按照实际到货的时间查询
        DataSet onTime = orderReceipt.executeSql("select "
                + "case when "
                + "(deliverydate >= biztime and invqty >= qty) or (deliverydate >= biztime and invqty < qty and rowclosestatus = 'B') or (deliverydate >= biztime and invqty < qty and rowterminatestatus = 'B')"
                + " or (closestatus = 'B' and invqty = 0) or (closestatus = 'B' and rowclosestatus = 'A' and rowterminatestatus = 'A' and invqty < qty and deliverydate >= biztime) "
                + "then 1 else 0 end as ontimenum,"
                +"entry_supplier,suppliername,biztime,deliverydate");

        // On time means the latest receipt is no later than the delivery date and the entry is
        // either fully received or short but closed or terminated at row level. A header-closed
        // entry also counts as on time when nothing was received, or when its still-open row was
        // short but received on time. Example: due on the 10th, last received on the 8th, 5 of 5
        // received gives ontimenum 1.
        onTime = onTime.groupBy(new String[]{"entry_supplier", "suppliername"}).sum("ontimenum").finish();

        // Late mirrors the on-time cases with the latest receipt after the delivery date; a
        // header-closed entry with nothing received is not counted as late.
        DataSet overTime = orderReceipt.executeSql("select "
                + "case when "
                + "(deliverydate < biztime and invqty >= qty) or (deliverydate < biztime and invqty < qty and rowclosestatus = 'B')  "
                + "or (deliverydate < biztime and invqty < qty and rowterminatestatus = 'B')  "
                + "or (closestatus = 'B' and rowclosestatus = 'A' and rowterminatestatus = 'A' and invqty < qty and deliverydate < biztime) "
                + "then 1 else 0 end as overnum,"
                +"entry_supplier,suppliername");
        overTime = overTime.groupBy(new String[]{"entry_supplier", "suppliername"}).sum("overnum").finish();

        // On-time and late counts are combined per supplier, then left-joined onto the due and
        // overdue counts.
        DataSet onTimeAndOverTime = onTime.join(overTime, JoinType.LEFT).on("entry_supplier", "entry_supplier")
                .select(new String[]{"ontimenum", "overnum","entry_supplier","suppliername"}).finish();

        DataSet supplierReceipt = expireordernum.join(onTimeAndOverTime, JoinType.LEFT).on("entry_supplier", "entry_supplier")
                .select(new String[]{"entry_supplier", "suppliername","expireordernum", "overduenum", "ontimenum", "overnum"}).finish();

        // Suppliers present in both the receipt counts and today's counts; joining copies leaves
        // supplierReceipt and todayNum available for the two one-sided sets below.
        DataSet bothSet = supplierReceipt.copy().join(todayNum.copy(), JoinType.INNER).on("entry_supplier", "entry_supplier")
                .select(new String[]{"entry_supplier", "suppliername", "expireordernum", "overduenum", "ontimenum", "overnum"},
                        new String[]{"todaynum"}).finish();
        // The constant marker both = '1' lets the following left joins recognise suppliers already
        // in bothSet and drop them with "both is null".
        bothSet = bothSet.addField("'1'", "both");
        // 既在A,也在B的集合
        //仅在A的集合
        DataSet leftSet = supplierReceipt.join(bothSet, JoinType.LEFT).on("entry_supplier", "entry_supplier")
                .select(new String[]{"entry_supplier", "suppliername", "expireordernum", "overduenum", "ontimenum", "overnum"}
                        , new String[]{"both", "todaynum"}).finish().where("both is null");
        //去掉全零的数据
        leftSet = leftSet.where("expireordernum > 0 or overduenum > 0 or ontimenum > 0 or overnum > 0");
        // 仅在B的集合
        DataSet rightSet = todayNum.join(bothSet, JoinType.LEFT).on("entry_supplier", "entry_supplier")
                .select(new String[]{"entry_supplier", "suppliername", "todaynum"},
                        new String[]{"both"}).finish().where("both is null and todaynum > 0");

        // Each one-sided set is padded with zero columns so that all three share bothSet's column
        // order before the union. Receipt-only suppliers must have at least one non-zero count,
        // and today-only suppliers need todaynum above zero.
        leftSet = leftSet.select(new String[]{"entry_supplier", "suppliername", "expireordernum", "overduenum", "ontimenum", "overnum", "0 as todaynum", "'0' as both"});
        rightSet = rightSet.select(new String[]{"entry_supplier", "suppliername", "0 as expireordernum", "0 as overduenum", "0 as ontimenum", "0 as overnum", "todaynum", "'0' as both"});
        DataSet totalSet = leftSet.union(bothSet).union(rightSet);

        // The final rows gain delivertimerate and are sorted by it from highest to lowest, with
        // the supplier id breaking ties.
        return totalSet.select(getShowFields()).
                orderBy(new String[]{"delivertimerate desc,entry_supplier"});
    }

    //到期采购订单
    private static QFilter getExpireFilter(List<Long> orgId, Date startDate, Date endDate) {
        // 初始化查询过滤条件
        QFilter expireFilter = new QFilter("org", "in", orgId);
        // Due-order filter: permitted orgs, status C, changestatus not B, accepted business types,
        // and an entry delivery date inside the window and not after today.
        expireFilter.and(new QFilter("billstatus", "=", "C"));
        // 只查询变更状态不是已变更的单据
        expireFilter.and(new QFilter("changestatus", "!=", "B"));
        expireFilter.and(new QFilter("biztype.number", "in", BIZTYPE));
        //开始日期
        expireFilter.and(new QFilter("billentry.deliverdate", ">=", startDate));
        //结束日期
        expireFilter.and(new QFilter("billentry.deliverdate", "<=", endDate));
        //不能大于当前日期
        expireFilter.and(new QFilter("billentry.deliverdate", "<=", TimeServiceHelper.today()));
        return expireFilter;
    }

    //今日到期采购订单
    private static QFilter getTodayFilter(List<Long> orgId) {
        // 初始化查询过滤条件
        QFilter todayFilter = new QFilter("org", "in", orgId);

        //审核状态
        todayFilter.and(new QFilter("billstatus", "=", "C"));
        // 只查询变更状态不是已变更的单据
        todayFilter.and(new QFilter("changestatus", "!=", "B"));
        //业务类型
        todayFilter.and(new QFilter("biztype.number", "in", BIZTYPE));
        // 当日日期
        Date date = TimeServiceHelper.today();
        // 开始时间
        Date startDate = HomePageDateUtils.getDayStartTime(date);
        //开始日期
        todayFilter.and(new QFilter("billentry.deliverdate", "=", startDate));
        //不能大于当前日期
        todayFilter.and(new QFilter("billentry.deliverdate", "<=", TimeServiceHelper.today()));
        // Matches entries whose delivery date equals the start of today from TimeServiceHelper,
        // under the same org, status, change status and business type conditions as the due
        // filter.
        return todayFilter;
    }


    /**
     * Produces yyyy-MM-dd text for the date comparison in the due-count SQL; a new formatter is
     * created on each call.
     */
    public static String getStringDate(Date date) {
        /*日期格式*/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Select list for today's query; besides the raw columns, it computes 0/1 flags per entry
     * inside the query, and todaynum is summed per supplier afterwards.
     */
    public static String getSelectField() {

        List<String> select = new ArrayList<>(16);

        select.add("supplier as entry_supplier");

        select.add("supplier.name as suppliername");

        select.add("org as entry_purorg");

        select.add("id");

        select.add("closestatus");

        select.add("billentry.id as entryid");

        select.add("billentry.deliverdate as deliverydate");

        select.add("billentry.invqty as invqty");

        select.add("billentry.qty as qty");

        select.add("billentry.rowclosestatus as rowclosestatus");

        select.add("billentry.rowterminatestatus as rowterminatestatus");

        // An entry scores 1 when it is still short of its ordered quantity and open at row and
        // header level.
        select.add("case when billentry.invqty < billentry.qty "
                + "and billentry.rowclosestatus = 'A' and billentry.rowterminatestatus = 'A' "
                + "and closestatus = 'A' then 1 else 0 end as todaynum");

        select.add("case when closestatus = 'A' and billentry.rowclosestatus = 'A' "
                + "and billentry.rowterminatestatus = 'A' "
                + "and billentry.invqty < billentry.qty then 1 else 0 end as overduenum");

        return String.join(",", select);
    }

    /**
     * The inbound source bill and entry ids are aliased srcbillid and srcbillentryid so they can
     * join to the order id and entryid.
     */
    public static String getImSalOutSelectField() {

        List<String> select = new ArrayList<>(16);

        select.add("biztime");

        select.add("billentry.mainbillid as srcbillid");

        select.add("billentry.mainbillentryid as srcbillentryid");

        return String.join(",", select);
    }


    /**
     * The rate is on-time entries over due entries as a percentage; for example, 3 of 4 gives
     * 75.0. The multiply by 1.0 forces a decimal division, and with zero due entries the case has
     * no else branch and yields null.
     */
    private static String getShowFields() {
        return "entry_supplier,suppliername,expireordernum,todaynum,overduenum,ontimenum,overnum,"
                + "case when expireordernum != 0 then ontimenum * 1.0 / expireordernum * 100.0 end as delivertimerate";
    }

    /**
     * 采购信息公共过滤条件
     */
    public static QFilter getPurCommonFilter() {

        // 获取当前组织
        List<Long> purOrg = HomePageOrgHelper.getPurOrgByUserPermission();

        // 获取当前日期
        Date date = new Date();
        // Looks up the orgs and recomputes the dates on every call, so each query that uses it
        // builds its own filter.
        Date dayStartTime = HomePageDateUtils.getDayStartTime(date);
        Date endDate = HomePageDateUtils.getDayEndTime(date);
        // 按照半年之间，往前推半年
        Date startDate = HomePageDateUtils.getSixMonthAgoByDate(dayStartTime);
        return buildFilter(purOrg, startDate, endDate);
    }

    /**
     * Orders are matched by header biztime inside the window, status C and a nonzero
     * curamountandtax, so zero-amount entries never reach the totals or the groups.
     */
    private static QFilter buildFilter(List<Long> orgId, Date startDate, Date endDate) {
        QFilter qFilter = new QFilter("org", "in", orgId);
        qFilter.and(new QFilter("biztime", ">=", startDate));
        qFilter.and(new QFilter("biztime", "<=", endDate));
        // 单据状态
        qFilter.and(new QFilter("billstatus", "=", "C"));
        qFilter.and(new QFilter("billentry.curamountandtax","<>",BigDecimal.ZERO));
        return qFilter;
    }


}
