/*
 * Tests BkTagDB against a tab-separated file in a temporary folder: adding and removing rows,
 * lookups by tag and by mail ID, flag and priority edits, padding or cutting of rows read from
 * disk, and property parsing. A new db() rereads the file, which checks that every change is
 * written through.
 */
package org.fenbelia.bkj.bktag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BkTagDBTest {
	@TempDir
	File dir;

	/**
	 * Builds a 20-field row: ID, \Inbox, the tag, then "f" plus the index for fields 3 to 19,
	 * except field 16, which holds the flag.
	 */
	private static String row(String id, int tag, String flag) {
		StringBuilder b = new StringBuilder(id + "\t\\Inbox\t" + tag);
		for (int i = 3; i < 20; i++) {
			b.append('\t').append(i == 16 ? flag : "f" + i);
		}
		return b.toString();
	}

	private BkTagDB db() {
		return new BkTagDB(new File(dir, "db.csv").getPath());
	}

	private static String field(BkTagDB db, int tag, int row, int field) {
		// Splits the row's text on tabs to read one field.
		return db.getDatafromTag(tag).get(row).toString().split("\t")[field];
	}

	/** Add, remove by a tag's row (none for -1) and by ID, duplicates and lookups; the file follows every change. */
	@Test
	void addRemoveLookup() {
		BkTagDB db = db();
		String r1 = row("1001", 0, "_"), r2 = row("1002", 1, "_"), r3 = row("1003", 0, "_"), r4 = row("1001", 2, "_"), r5 = row("1002", 1, "F");
		for (String r : new String[] { r1, r2, r3, r4, r5 }) {
			db.addData(r);
		}
		assertArrayEquals(new String[] { "0", "2" }, db.getTagsfromMailID("1001"));
		assertEquals(List.of(r1, r3), db.getDatafromTag(0));
		assertTrue(db.isDuplicative("1001", 2));
		assertFalse(db.isDuplicative("1001", 1));
		// Row 1 of tag 0 is r3, so its mail ID is 1003. Row -1 gives null.
		assertEquals("1003", db.searchMailIDfromTable(1, 0));
		assertNull(db.searchMailIDfromTable(-1, 1));
		// removeData(-1, 1) changes nothing. removeData(1, 0) drops row 1 of tag 0, which is r3,
		// so 1003 no longer has any tag.
		db.removeData(-1, 1);
		db.removeData(1, 0);
		assertEquals(List.of(r1), db().getDatafromTag(0));
		assertEquals(List.of(r2, r5), db().getDatafromTag(1));
		assertNull(db.getTagsfromMailID("1003"));
		// 1002 has two tag-1 rows. Removal by ID and tag drops only the first, r2, and leaves r5.
		db.removeData("1002", 1);
		db.removeData("1001", 0);
		assertArrayEquals(new String[] { "2" }, db.getTagsfromMailID("1001"));
		// A fresh instance shows the file now holds only r5 for tag 1 and r4 for tag 2.
		BkTagDB other = db();
		assertEquals(List.of(), other.getDatafromTag(0));
		assertEquals(List.of(r5), other.getDatafromTag(1));
		assertEquals(List.of(r4), other.getDatafromTag(2));
		db.removeData("1001", 2);
		assertNull(db.getTagsfromMailID("1001"));
	}

	/** setFlag toggles field 16 of a tag's row, setPriority stores priority+1 in field 14 and skips short rows. */
	@Test
	void flagAndPriority() {
		BkTagDB db = db();
		db.addData(row("1001", 0, "_"));
		db.addData(row("1002", 1, "F"));
		db.addData(row("1003", 0, "F"));
		db.addData("1004\t\\Inbox\t0\tx");
		// setFlag(row, tag) turns "_" into "F" and "F" into "N". Row 0 goes "_" to "F" to "N", and
		// row 1 (1003) goes "F" to "N". Tag 1 is untouched.
		db.setFlag(0, 0);
		assertEquals("F", field(db(), 0, 0, 16));
		db.setFlag(0, 0);
		db.setFlag(1, 0);
		assertEquals("N", field(db(), 0, 0, 16));
		assertEquals("N", field(db(), 0, 1, 16));
		assertEquals("F", field(db(), 1, 0, 16));
		// setPriority(row, tag, p) writes p + 1 into field 14, so 3 becomes "4" for 1003. Row 2 is
		// the four-field row and stays exactly as it was.
		db.setPriority(1, 0, 3);
		db.setPriority(2, 0, 3);
		assertEquals("4", field(db(), 0, 1, 14));
		assertEquals("f14", field(db(), 0, 0, 14));
		assertEquals("1004\t\\Inbox\t0\tx", db.getDatafromTag(0).get(2));
	}

	/** readCSV pads short rows to 20 fields ending in "_" and cuts long rows to 20 fields. */
	@Test
	void readCsv() throws Exception {
		// The first line has 3 fields and the second has 22.
		Files.write(new File(dir, "db.csv").toPath(), ("1001\t\\Inbox\t0\n" + row("1002", 0, "F") + "\tx\ty\n").getBytes());
		BkTagDB db = db();
		// The short row gets 17 tabs, so fields 3 to 18 are empty and field 19 is "_". The long
		// row loses its extra x and y.
		assertEquals(List.of("1001\t\\Inbox\t0" + "\t".repeat(17) + "_", row("1002", 0, "F")), db.getDatafromTag(0));
		assertArrayEquals(new String[] { "0" }, db.getTagsfromMailID("1002"));
	}

	/** readProperties trims around "=", skips lines without a value and lets a later key win. */
	@Test
	void readProperties() throws Exception {
		File f = new File(dir, "p.properties");
		Files.write(f.toPath(), "a = 1\nb=2\nc=\nd\nb = 3\n".getBytes());
		// Spaces around "=" are trimmed. "c=" and "d" have no value and are skipped. The later b
		// overrides 2 with 3.
		assertEquals(Map.of("a", "1", "b", "3"), db().readProperties(f.getPath()));
	}
}
