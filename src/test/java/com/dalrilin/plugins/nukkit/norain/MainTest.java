/*
 * End-to-end tests that run a real PowerNukkit server with the built NoRain.jar. server sets up
 * each folder, drives the console and returns its whole text. The tests check that text, the saved
 * level data and the update-check messages. update writes a config before calling server. Each
 * test needs target/NoRain.jar and target/dependency to exist beforehand.
 */
package com.dalrilin.plugins.nukkit.norain;

import cn.nukkit.nbt.NBTIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

// Runs the built jar in a real PowerNukkit server, as its users run it.
class MainTest {
	/**
	 * JUnit gives each test a fresh empty folder, so jar copies and worlds never collide between
	 * tests.
	 */
	@TempDir
	Path dir;

	// Starts a server in the folder, types the commands once a console line holds "awaited" and
	// returns the console.
	static String server(Path dir, String awaited, String commands) throws Exception {
		Files.createDirectories(dir.resolve("plugins"));
		// Files.copy throws if the jar is already there, so each call needs its own folder.
		Files.copy(Paths.get("target/NoRain.jar"), dir.resolve("plugins/NoRain.jar"));
		// Merging stderr into stdout lets the tests also match error text, such as
		// FileNotFoundException.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				Paths.get("target/dependency").toAbsolutePath() + "/*", "cn.nukkit.Nukkit", "--language", "eng",
				"--disable-ansi").directory(dir.toFile()).redirectErrorStream(true).start();
		// Watchdog: if the server has not exited within two minutes it is killed, so the read loop
		// below always ends.
		new Thread(() -> {
			try {
				server.waitFor(2, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
			}
			server.destroyForcibly();
		}).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		Writer input = new OutputStreamWriter(server.getOutputStream(), "UTF-8");
		StringBuilder console = new StringBuilder();
		// The loop ends only when the process exits and closes its output.
		for (String line; (line = reader.readLine()) != null;) {
			console.append(line).append('\n');
			// The commands are sent again on every later line that matches.
			if (line.contains(awaited)) {
				input.write(commands);
				input.flush();
			}
		}
		return console.toString();
	}

	@Test
	void startsAndStops() throws Exception {
		String console = server(dir, "Done", "stop\n");
		// The regex drops each section sign and the character after it, since the console shows no
		// colour codes.
		assertTrue(console.contains(Util.load.replaceAll("§.", "")), console);
		assertTrue(console.contains("Enableing...\n"), console);
		assertTrue(console.contains("Register Listener...\n"), console);
		assertTrue(console.contains("Disableing...\n"), console);
		assertTrue(Files.exists(dir.resolve("plugins/NoRain/config.yml")));
	}

	@Test
	void keepsRainAway() throws Exception {
		server(dir, "Done", "weather rain\nstop\n");
		try (InputStream level = Files.newInputStream(dir.resolve("worlds/world/level.dat"))) {
			// Stopping the server saves level.dat; raining stays false because the rain change was
			// cancelled.
			assertFalse(NBTIO.readCompressed(level, ByteOrder.BIG_ENDIAN).getCompound("Data").getBoolean("raining"));
		}
	}

	@Test
	void reportsTheUpdateCheck() throws Exception {
		assertTrue(update(dir.resolve("latest"), Paths.get("stubs/version.txt").toAbsolutePath(), "[Test")
				.contains("[Test]NoRain current version is the latest version, thank you for using!"));
		Path older = Files.write(dir.resolve("version.txt"), "0.9.0\n".getBytes("UTF-8"));
		// 0.9.0 must rank below the plugin's version.
		assertTrue(update(dir.resolve("older"), older, "[Test").contains("[Test]NoRain has a new version!"));
		String failed = update(dir.resolve("failed"), dir.resolve("missing.txt"), "FileNotFoundException");
		// A missing version file must not raise a NullPointerException or print a prefixed result.
		assertFalse(failed.contains("NullPointerException") || failed.contains("[Test]"), failed);
	}

	// Runs the update check with a config whose prefix holds a colour code and whose URL is the
	// version file, and stops the server once a console line holds "awaited".
	static String update(Path dir, Path version, String awaited) throws Exception {
		Files.createDirectories(dir.resolve("plugins/NoRain"));
		// The expected "[Test]" text shows that the &e code does not reach the console.
		Files.write(dir.resolve("plugins/NoRain/config.yml"),
				("Prefix: \"[Test&e]\"\nUpdateURL: \"" + version.toUri() + "\"\n").getBytes("UTF-8"));
		return server(dir, awaited, "stop\n");
	}
}
