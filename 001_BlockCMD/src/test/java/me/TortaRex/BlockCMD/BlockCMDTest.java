/*
 * End-to-end checks that load the compiled plugin from target/classes into the stub Server and
 * drive it through console lines, comparing what is printed. iniciar runs before each test, so
 * each test starts from a fresh temporary folder where the default config.yml has just been
 * copied. console clears the capture first, so each assertion sees only its own batch. Player
 * replies carry a "[name] " prefix and console replies carry none.
 */
package me.TortaRex.BlockCMD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
	static final String BLOQUEADO = "§cEsse comando esta bloqueado!";
	/**
	 * Server reply for any undeclared command; since fly, home and the others are never declared,
	 * it means the block let the command through.
	 */
	static final String PASSA = "Unknown command.";

	@TempDir
	Path pasta;
	ByteArrayOutputStream saida = new ByteArrayOutputStream();
	Server servidor;

	@BeforeEach
	void iniciar() throws Exception {
		servidor = new Server(pasta.toFile(), new PrintStream(saida, true, StandardCharsets.UTF_8));
		// The classes folder serves as the plugin jar, so a build must have produced it first.
		servidor.load(new File("target/classes"));
	}

	List<String> console(String... linhas) {
		saida.reset();
		for (String linha : linhas) {
			servidor.dispatch(linha);
		}
		return saida.toString(StandardCharsets.UTF_8).lines().toList();
	}

	Path config() {
		return pasta.resolve("plugins/BlockCMD/config.yml");
	}

	@Test
	void ativarCopiaConfigERegistraListener() throws Exception {
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
		Files.writeString(config(), "Comandos:\n  /fly:\n    Para: TODOS\n    MensagemPersonalizada: '&aNao'\n");
		// Reloading onto the same folder keeps the edited file rather than recopying the default,
		// and '&a' comes back as the § colour code.
		iniciar();
		assertEquals(List.of("[steve] §aNao"), console("as steve /fly"));
	}

	@Test
	void ajudaSoListaComandosParaAdmins() {
		assertEquals(List.of("§8BlockCMD By DevExample", "§8Comandos:", "§8/blockcmd block <comando> <tipo> [players/permissao]",
				"§8/blockcmd unblock <comando>", "§8/blockcmd verblocks", "§8/blockcmd reload"), console("blockcmd"));
		assertEquals(List.of("[steve] §8BlockCMD By DevExample"), console("as steve /blockcmd"));
		assertTrue(console("perm alex blockcmd.admin", "as alex /blockcmd").contains("[alex] §8Comandos:"));
	}

	@Test
	void blockAplicaCadaTipo() {
		console("blockcmd block fly todos", "blockcmd block voar ops", "blockcmd block home membros",
				"blockcmd block spawn comperm spawn.usar", "blockcmd block warp whitelist alex", "blockcmd block tpa blacklist alex",
				"op chefe", "perm alex spawn.usar");
		assertEquals(List.of("[steve] " + BLOQUEADO, "[chefe] " + BLOQUEADO, "[steve] " + PASSA, "[steve] " + BLOQUEADO,
				"[chefe] " + PASSA, "[steve] §cVoce nao tem permissao para usar esse comando!", "[alex] " + PASSA,
				"[steve] " + BLOQUEADO, "[alex] " + PASSA, "[alex] " + BLOQUEADO, "[steve] " + PASSA),
				console("as steve /fly", "as chefe /voar", "as steve /voar", "as steve /home", "as chefe /home",
						"as steve /spawn", "as alex /spawn", "as steve /warp", "as alex /warp", "as alex /tpa", "as steve /tpa"));
	}

	@Test
	void blockRecusaTipoInvalidoEFaltaDeArgumentos() {
		assertEquals(List.of("§cTipo invalido"), console("blockcmd block fly voar"));
		assertEquals(List.of("§cUso: /blockcmd block <comando> <tipo> [players(Black e Whitelist)]"), console("blockcmd block fly"));
	}

	@Test
	void unblockLiberaOComando() {
		console("blockcmd block fly todos", "blockcmd unblock fly");
		assertEquals(List.of("[steve] " + PASSA), console("as steve /fly"));
	}

	@Test
	void verblocksListaOsComandos() {
		console("blockcmd block fly todos", "blockcmd block voar ops");
		assertEquals(List.of("§8Comandos bloqueados:", "§8/fly, /voar"), console("blockcmd verblocks"));
	}

	@Test
	void reloadLeMensagemPersonalizadaDoArquivo() throws Exception {
		console("blockcmd block fly todos");
		// Block saves the entry with MensagemPersonalizada 'false'; editing the file alone changes
		// nothing until reload, as the next two checks show.
		Files.writeString(config(), Files.readString(config()).replace("MensagemPersonalizada: 'false'", "MensagemPersonalizada: '&aUse /voar'"));
		assertEquals(List.of("[steve] " + BLOQUEADO), console("as steve /fly"));
		console("blockcmd reload");
		assertEquals(List.of("[steve] §aUse /voar"), console("as steve /fly"));
	}

	@Test
	void semAlteraPorComandosBlockEUnblockNaoMudamNada() throws Exception {
		console("blockcmd block fly todos");
		Files.writeString(config(), Files.readString(config()).replace("AlteraPorComandos: true", "AlteraPorComandos: false"));
		console("blockcmd reload");
		// With AlteraPorComandos false the help list drops its block and unblock lines and is the
		// answer to block, and the unblock below leaves fly blocked.
		assertEquals(List.of("§8BlockCMD By DevExample", "§8Comandos:", "§8/blockcmd verblocks", "§8/blockcmd reload"),
				console("blockcmd block voar todos"));
		console("blockcmd unblock fly");
		assertEquals(List.of("[steve] " + BLOQUEADO, "[steve] " + PASSA), console("as steve /fly", "as steve /voar"));
	}

	@Test
	void blockcmdNuncaEFiltradoEMaiusculasNaoEscapam() {
		// Blocking blockcmd has no effect, and matching ignores case: FLY catches /fly and voar
		// catches /VOAR.
		console("blockcmd block blockcmd todos", "blockcmd block FLY todos", "blockcmd block voar todos");
		assertEquals(List.of("[steve] §8BlockCMD By DevExample", "[steve] " + BLOQUEADO, "[steve] " + BLOQUEADO),
				console("as steve /blockcmd", "as steve /fly", "as steve /VOAR"));
	}

	@Test
	void apiBloqueiaEDesbloqueia() {
		assertTrue(API.blockCommand("fly", API.blockType.BLACKLIST, null, List.of("steve")));
		assertTrue(API.blockCommand("/spawn", API.blockType.COMPERM, "spawn.usar", null));
		// A whitelist with no players is refused with false; the other two succeed, and the slash
		// in /spawn is accepted.
		assertFalse(API.blockCommand("voar", API.blockType.WHITELIST, null, null));
		assertEquals(List.of("[steve] " + BLOQUEADO, "[alex] " + PASSA, "[alex] " + PASSA),
				console("perm alex spawn.usar", "as steve /fly", "as alex /fly", "as alex /spawn"));
		assertTrue(API.unblockCommand("fly"));
		assertEquals(List.of("[steve] " + PASSA), console("as steve /fly"));
	}
}
