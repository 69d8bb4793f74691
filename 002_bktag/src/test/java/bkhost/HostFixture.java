package bkhost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes a small mailbox and a home folder into a temporary folder and loads the host stand-in on them. */
public class HostFixture {

	/** Mails: \Inbox 1001 (Alice, text/plain us-ascii), 1002 (Bob, multipart), \Work 2001 (Carol, no charset). */
	public static void load(File dir) throws IOException {
		File mailbox = new File(dir, "mailbox");
		// Line ends are written as \n here. BkAPITest reads the sources back with CRLF.
		write(new File(mailbox, "Inbox/1001"), "From: Alice <alice@example.com>\nSubject: Meeting\n"
				+ "Date: Mon, 7 Dec 2026 09:15:00 +0900\nContent-Type: text/plain; charset=us-ascii\n\nSee you at ten.\n");
		write(new File(mailbox, "Inbox/1002"), "From: Bob <bob@example.com>\nSubject: Invoice\nReceived: first\nReceived: second\n"
				+ "Date: Tue, 8 Dec 2026 14:30:00 +0900\nContent-Type: multipart/mixed; boundary=\"b1\"\n\n--b1\n"
				+ "Content-Type: text/plain; charset=iso-2022-jp\n\nFirst part\n--b1\nContent-Type: text/html; charset=utf-8\n\n"
				+ "<p>Second part</p>\n--b1--\n");
		write(new File(mailbox, "Work/2001"), "From: Carol <carol@example.com>\nSubject: Release\n"
				+ "Date: Wed, 9 Dec 2026 18:00:00 +0900\n\nFriday.\n");
		new File(dir, "home").mkdirs();
		// BkTagTest expects bktag.properties and the tag CSV under this home folder.
		System.setProperty("user.home", new File(dir, "home").getPath());
		// Runs last, so the files and user.home are in place before the host loads.
		BkHost.load(mailbox);
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
