/*
 * End-to-end checks of the plugin with English messages, loaded from target/classes into the stub
 * Server and driven by console lines whose printed output is compared. start runs before each test
 * with a fresh temporary folder, so each test begins from the packaged config.yml with nothing
 * blocked. console clears the capture before dispatching, and player replies are prefixed with
 * "[name] ".
 */
package me.TortaRex.BlockCMD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockCMDTest {
	static final String BLOCKED = "§cThis command is blocked!";
	/**
	 * What the server prints for a command no plugin declares, so it shows the block let the
	 * command through.
	 */
	static final String PASSES = "Unknown command.";
	static final String HEADER = "§8BlockCMD By ExampleDev - EN Version";

	@TempDir
	Path folder;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
		server.load(new File("target/classes"));
	}

	List<String> console(String... lines) {
		output.reset();
		for (String line : lines) {
			server.dispatch(line);
		}
		return output.toString(StandardCharsets.UTF_8).lines().toList();
	}

	Path config() {
		return folder.resolve("plugins/BlockCMD/config.yml");
	}

	@Test
	void enablingCopiesConfigAndRegistersListener() throws Exception {
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
		Files.writeString(config(), "Commands:\n  /fly:\n    To: all\n    CustomMessage: '&aNo'\n");
		// Restarting on the same folder keeps this hand-written config instead of the default, and
		// the reply shows '&a' rendered as §a.
		start();
		assertEquals(List.of("[steve] §aNo"), console("as steve /fly"));
	}

	@Test
	void helpListsCommandsOnlyForAdmins() {
		assertEquals(List.of(HEADER, "§8Commands:", "§8/blockcmd block <command> <type> [players/permission]",
				"§8/blockcmd unblock <command>", "§8/blockcmd seeblocks", "§8/blockcmd reload"), console("blockcmd"));
		assertEquals(List.of("[steve] " + HEADER), console("as steve /blockcmd"));
		assertTrue(console("perm alex blockcmd.admin", "as alex /blockcmd").contains("[alex] §8Commands:"));
	}

	@Test
	void blockAppliesEachType() {
		console("blockcmd block fly all", "blockcmd block heal ops", "blockcmd block home members",
				"blockcmd block spawn withperm spawn.use", "blockcmd block warp whitelist alex", "blockcmd block tpa blacklist alex",
				"op boss", "perm alex spawn.use");
		// Pairwise: all blocks steve; ops blocks op boss and passes steve; members does the
		// reverse; withperm spawn.use sends steve the permission message and passes alex;
		// whitelist alex blocks steve and passes alex; blacklist alex blocks alex and passes
		// steve.
		assertEquals(List.of("[steve] " + BLOCKED, "[boss] " + BLOCKED, "[steve] " + PASSES, "[steve] " + BLOCKED,
				"[boss] " + PASSES, "[steve] §cYou do not have permission to use this command!", "[alex] " + PASSES,
				"[steve] " + BLOCKED, "[alex] " + PASSES, "[alex] " + BLOCKED, "[steve] " + PASSES),
				console("as steve /fly", "as boss /heal", "as steve /heal", "as steve /home", "as boss /home",
						"as steve /spawn", "as alex /spawn", "as steve /warp", "as alex /warp", "as alex /tpa", "as steve /tpa"));
	}

	@Test
	void blockRefusesUnknownTypeAndMissingArguments() {
		// An unknown type is refused; the expected text is Portuguese although the other messages
		// are English.
		assertEquals(List.of("§cTipo invalido"), console("blockcmd block fly fast"));
		assertEquals(List.of("§cUse: /blockcmd block <command> <type> [players/permission]"), console("blockcmd block fly"));
		// withperm needs a permission as its third argument, so it has its own usage line.
		assertEquals(List.of("§cUse: /blockcmd block <command> withperm <permission>"), console("blockcmd block fly withperm"));
	}

	@Test
	void unblockLetsTheCommandPass() {
		console("blockcmd block fly all", "blockcmd unblock fly");
		// unblock with no command name replies with its usage line.
		assertEquals(List.of("§cUse: /blockcmd unblock <command>"), console("blockcmd unblock"));
		assertEquals(List.of("[steve] " + PASSES), console("as steve /fly"));
	}

	@Test
	void seeblocksListsTheCommands() {
		console("blockcmd block fly all", "blockcmd block heal ops");
		assertEquals(List.of("§8Blocked commands:", "§8/fly, /heal"), console("blockcmd seeblocks"));
	}

	@Test
	void reloadReadsCustomMessageFromTheFile() throws Exception {
		console("blockcmd block fly all");
		// Block saves CustomMessage 'false'; the edited file is ignored until reload, as the next
		// two checks show.
		Files.writeString(config(), Files.readString(config()).replace("CustomMessage: 'false'", "CustomMessage: '&aUse /heal'"));
		assertEquals(List.of("[steve] " + BLOCKED), console("as steve /fly"));
		console("blockcmd reload");
		assertEquals(List.of("[steve] §aUse /heal"), console("as steve /fly"));
	}

	@Test
	void withoutChangeByCommandsBlockAndUnblockChangeNothing() throws Exception {
		console("blockcmd block fly all");
		Files.writeString(config(), Files.readString(config()).replace("ChangeByCommands: true", "ChangeByCommands: false"));
		console("blockcmd reload");
		// With ChangeByCommands false the help list loses its block and unblock lines and is the
		// answer to block; the following unblock leaves fly blocked.
		assertEquals(List.of(HEADER, "§8Commands:", "§8/blockcmd seeblocks", "§8/blockcmd reload"), console("blockcmd block heal all"));
		console("blockcmd unblock fly");
		assertEquals(List.of("[steve] " + BLOCKED, "[steve] " + PASSES), console("as steve /fly", "as steve /heal"));
	}

	@Test
	void blockcmdIsNeverFilteredAndCaseDoesNotGetPast() {
		// blockcmd can't be blocked, and matching ignores case in both directions: FLY catches
		// /fly and heal catches /HEAL.
		console("blockcmd block blockcmd all", "blockcmd block FLY all", "blockcmd block heal all");
		assertEquals(List.of("[steve] " + HEADER, "[steve] " + BLOCKED, "[steve] " + BLOCKED),
				console("as steve /blockcmd", "as steve /fly", "as steve /HEAL"));
	}
}
