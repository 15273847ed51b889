/*
 * Tests the home page purchase queries against fixed order and receipt rows stored once before all
 * tests. It covers org lookup by user duty, supplier and material ABC grouping, the top-five
 * supplier ranking and timely receipt rates. Dates are offsets from today, so the data keeps its
 * place relative to the queried windows on any run day.
 */
package kd.scmc.scmdi.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.scmc.scmdi.common.pojo.AbcAnalysisInfo;

class PurInfoCalculateHelperTest {

    static Timestamp day(int offset) {
        return Timestamp.valueOf(LocalDate.now().plusDays(offset).atStartOfDay());
    }

    /**
     * Stores one order line, with the arguments in column order. The supplier and material names
     * are derived as S or M plus the id, which the assertions read back.
     */
    static void line(long id, long org, int bizDay, String billStatus, long supplier, long entryId, int deliverDay,
                     int qty, int invQty, String rowClose, int amount, long material) {
        DB.execute("insert into pm_purorderbill values (?, ?, ?, ?, 'A', 'A', '110', ?, ?, 1, 'CNY', '¥', '人民币', ?, ?, ?, ?,"
                + " ?, 'A', ?, ?, ?)", id, org, day(bizDay), billStatus, supplier, "S" + supplier, entryId,
            day(deliverDay), qty, invQty, rowClose, amount, material, "M" + material);
    }

    /**
     * Stores a receipt for an order entry on the given day offset. The S2 data shows that only
     * status C receipts count.
     */
    static void receipt(int bizDay, String billStatus, long orderId, long entryId) {
        DB.execute("insert into im_purinbill values (?, ?, '110', ?, ?)", day(bizDay), billStatus, orderId, entryId);
    }

    @BeforeAll
    static void store() {
        // User 1 belongs to orgs 100, 200 and 300; duties 02, 03 and 05 make them the purchase,
        // sales and inventory orgs that userOrgsByDuty expects.
        DB.execute("insert into perm_user_org values (1, 100), (1, 200), (1, 300)");
        DB.execute("insert into org_duty values (100, '02'), (200, '03'), (300, '05')");
        // S1 按时收货，S2 逾期收货（未审核的入库单不算），S3 一行未收货、一行今日到期，S4 部分收货后行关闭
        line(1, 100, -40, "C", 1, 101, -30, 10, 10, "A", 600000, 11);
        receipt(-32, "C", 1, 101);
        line(2, 100, -40, "C", 2, 201, -20, 10, 10, "A", 250000, 12);
        receipt(-25, "A", 2, 201);
        receipt(-10, "C", 2, 201);
        line(3, 100, -40, "C", 3, 301, -10, 5, 0, "A", 60000, 12);
        line(3, 100, -40, "C", 3, 302, 0, 5, 0, "A", 40000, 13);
        line(4, 100, -40, "C", 4, 401, -15, 5, 2, "B", 50000, 13);
        receipt(-16, "C", 4, 401);
        line(5, 100, -40, "C", 5, 501, -5, 1, 1, "A", 12000, 11);
        receipt(-6, "C", 5, 501);
        line(6, 100, -40, "C", 6, 601, -5, 1, 1, "A", 8000, 11);
        receipt(-6, "C", 6, 601);
        // 不计入：未审核、半年以前、其他组织
        line(7, 100, -40, "A", 1, 701, -30, 1, 1, "A", 999999, 11);
        line(8, 100, -250, "C", 1, 801, -240, 1, 1, "A", 999999, 11);
        line(9, 200, -40, "C", 1, 901, -30, 1, 1, "A", 999999, 11);
    }

    @BeforeEach
    void signIn() {
        // Tests that switch to user 2 would otherwise affect later ones, so user 1 is set before
        // each test.
        RequestContext.get().setCurrUserId(1);
    }

    static List<String> groups(List<AbcAnalysisInfo> infos) {
        return infos.stream().map(i -> i.getBaseDataName() + ":" + i.getGroup()).collect(Collectors.toList());
    }

    @Test
    void userOrgsByDuty() {
        assertEquals(List.of(100L), HomePageOrgHelper.getPurOrgByUserPermission());
        assertEquals(List.of(200L), HomePageOrgHelper.getSaleOrgByUserPermission());
        assertEquals(List.of(300L), HomePageOrgHelper.getInvOrgByUserPermission());
        RequestContext.get().setCurrUserId(2);
        assertTrue(HomePageOrgHelper.getPurOrgByUserPermission().isEmpty());
    }

    @Test
    void supplierAbcGroupsByCumulativeShare() {
        // The counted total is 600000 + 250000 + 100000 + 50000 + 12000 + 8000 = 1020000.
        // Cumulative shares are S1 58.8%, S2 83.3%, S3 93.1%. S2 stays A because the share before
        // it is under 70%, and S3 is B because the share before it is under 90%.
        List<AbcAnalysisInfo> infos = PurInfoCalculateHelper.querySupplierABCAnalysisData();
        // 58.8% A；越过 70% 的一家仍为 A；前面累计不到 90% 为 B；其余为 C
        assertEquals(List.of("S1:A", "S2:A", "S3:B", "S4:C", "S5:C", "S6:C"), groups(infos));
        assertEquals(0, new BigDecimal("600000").compareTo(infos.get(0).getAmount()));
        assertEquals("58.82", infos.get(0).getPurProportion().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    @Test
    void materialAbcGroups() {
        // Material totals are M11 600000 + 12000 + 8000 = 620000, M12 310000 and M13 90000, out of
        // 1020000. M12 moves the share from 60.8% to 91.2%, so it stays A, and M13 is C.
        List<AbcAnalysisInfo> infos = PurInfoCalculateHelper.queryMaterialABCAnalysisData();
        assertEquals(List.of("M11:A", "M12:A", "M13:C"), groups(infos));
        assertEquals(0, new BigDecimal("620000").compareTo(infos.get(0).getAmount()));
        assertEquals("人民币", infos.get(0).getCurrencyName());
    }

    @Test
    void topFiveSupplierRanking() {
        // Amounts are in ten-thousands with two decimals, so 600000 becomes 60.00. S6, at 8000,
        // ranks sixth and is left out.
        List<String> ranking = PurInfoCalculateHelper.getSupplierPurchaseRanking().stream()
            .map(r -> r.getSupplierName() + " " + r.getAmount() + " " + r.getRate()).collect(Collectors.toList());
        assertEquals(List.of("S1 60.00 100.00", "S2 25.00 0.00", "S3 10.00 0.00", "S4 5.00 100.00", "S5 1.20 100.00"),
            ranking);
    }

    static List<String> rates(DataSet dataSet) {
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            BigDecimal rate = row.getBigDecimal("delivertimerate");
            rows.add(row.getString("suppliername") + " due " + row.getLong("expireordernum") + " today "
                + row.getLong("todaynum") + " overdue " + row.getLong("overduenum") + " ontime "
                + row.getLong("ontimenum") + " late " + row.getLong("overnum") + " rate " + rate.intValue());
        }
        return rows;
    }

    @Test
    void timelyReceiptRates() {
        // S1, S4, S5 and S6 each received their due line by its due date; S4's line is closed
        // after a partial receipt. S2's only approved receipt came ten days after its due date. S3
        // has two unreceived lines, one due today, which counts both as today and as overdue.
        // Orders 7, 8 and 9 appear nowhere.
        assertEquals(List.of(
            "S1 due 1 today 0 overdue 0 ontime 1 late 0 rate 100",
            "S4 due 1 today 0 overdue 0 ontime 1 late 0 rate 100",
            "S5 due 1 today 0 overdue 0 ontime 1 late 0 rate 100",
            "S6 due 1 today 0 overdue 0 ontime 1 late 0 rate 100",
            "S2 due 1 today 0 overdue 0 ontime 0 late 1 rate 0",
            "S3 due 2 today 1 overdue 2 ontime 0 late 0 rate 0"), rates(PurInfoCalculateHelper.getTimelyReceiptRateData()));
        // Only lines due between twelve days back and today remain: S5 and S6, due five days back,
        // and S3's lines. substring keeps the two-character name.
        List<String> lastTwelveDays = rates(PurInfoCalculateHelper.getTimelyReceiptRateData(List.of(100L), day(-12),
            day(0))).stream().map(r -> r.substring(0, 2)).collect(Collectors.toList());
        assertEquals(List.of("S5", "S6", "S3"), lastTwelveDays);
    }

    @Test
    void userWithoutOrgsGetsEmptyResults() {
        // User 2 has no org rows, so every query comes back empty.
        RequestContext.get().setCurrUserId(2);
        assertTrue(PurInfoCalculateHelper.querySupplierABCAnalysisData().isEmpty());
        assertTrue(PurInfoCalculateHelper.queryMaterialABCAnalysisData().isEmpty());
        assertTrue(PurInfoCalculateHelper.getSupplierPurchaseRanking().isEmpty());
        assertTrue(rates(PurInfoCalculateHelper.getTimelyReceiptRateData()).isEmpty());
    }
}
