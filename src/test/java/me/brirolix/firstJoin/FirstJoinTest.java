package me.brirolix.firstJoin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Runs the stand-in server as its main does, in an emptied folder (surefire's working directory). */
public class FirstJoinTest {
	
	/**
	 * The three files the tests read or write: the plugin config, the MexDB store (the folder plus
	 * name plus ".db"), and the PermissionsEx properties.
	 */
	private static final String CONFIG="plugins/FirstJoin/config.yml",STORE="plugins/FirstJoin/Spieler.db",PEX="plugins/PermissionsEx/permissions.properties";
	/**
	 * JUnit makes a new test instance for each test, so each test gets an empty buffer. Every
	 * println from the server and the stubs ends up here.
	 */
	private final ByteArrayOutputStream out=new ByteArrayOutputStream();
	private Server server;
	
	@Before
	public void start() throws Exception {
		if(Files.exists(Path.of("plugins")))
		{
			// Paths are deleted in reverse order, so files go before their folders; File.delete
			// does nothing on a folder that is not empty.
			Files.walk(Path.of("plugins")).sorted(Comparator.reverseOrder()).forEach(path->path.toFile().delete());
		}
		// The Server counts names listed in players.txt as having played before, so removing the
		// file makes every name new.
		Files.deleteIfExists(Path.of("players.txt"));
		// This must come before new Server, so the startup messages land in out; the first test
		// reads them without calling run. UTF-8 keeps § and ü intact, and they are read back with
		// UTF_8.
		System.setOut(new PrintStream(out,true,"UTF-8"));
		server=new Server();
	}
	
	private String run(String... lines){
		out.reset();
		for(String line:lines)
		{
			// Server.run catches exceptions and prints the stack trace into out. A failing command
			// therefore shows up in the returned text rather than failing the test at once.
			server.run(line);
		}
		return out.toString(UTF_8);
	}
	
	private String restart() throws Exception {
		// The buffer is reset before the constructor, so the return value holds only the new
		// server's startup output.
		server.stop();
		out.reset();
		server=new Server();
		return out.toString(UTF_8);
	}
	
	/** Writes a file as an admin does, then runs /fjreload. */
	private String edit(String file,String... lines) throws IOException {
		// Creates the folder so the write also works before any plugin has made its folder.
		Files.createDirectories(Path.of(file).getParent());
		Files.write(Path.of(file),List.of(lines));
		// Returns the reload output. The PEX file is read only in PermissionsEx.onEnable, so tests
		// that edit it also call restart.
		return run("console fjreload");
	}
	
	private String read(String file) throws IOException {
		return Files.readString(Path.of(file));
	}
	
	@Test
	public void startReadsTheConfigAndRegistersTheListener() throws Exception {
		// This checks the messages from the constructor in start, using the jar's default config.
		assertTrue(out.toString(UTF_8).contains("[FirstJoin] Chat aktiv!\n[FirstJoin] Selbstfreischaltung deaktiviert!"));
		edit(CONFIG,"Chat: DEAKTIVIERT","FreischaltPasswort: Geheim");
		assertTrue(restart().contains("[FirstJoin] Chat inaktiv!\n[FirstJoin] Selbstfreischaltung aktiviert!"));
		assertTrue(run("join Anna").contains("[Anna] §aWillkommen, Anna!"));
	}
	
	@Test
	public void welcomeStoresTheNewPlayerLockedForOfflinePlayers() throws Exception {
		// Alt joins and then quits, so Alt is offline when Da and Neu join. The store then holds
		// neuerSpieler entries for Alt but none for the online Da.
		run("join Alt","quit Alt","join Da");
		String join=run("join Neu");
		assertTrue(join.contains("[Neu] §aWillkommen, Neu! Lies"));
		assertTrue(join.contains("[Neu] §6Regel Nr. 3: Sei"));
		assertTrue(join.contains("[Da] §eNeu ist zum ersten Mal auf dem Server!"));
		assertTrue(read(STORE).contains("Alt:neuerSpieler1:Da\nAlt:neuerSpieler2:Neu\nDa:Chat:true\nDa:freigeschaltet:false\nNeu:Chat:true\nNeu:freigeschaltet:false"));
		assertFalse(read(STORE).contains("Da:neuerSpieler"));
		// After chat is switched off, the next new player is stored with Chat false.
		edit(CONFIG,"Chat: DEAKTIVIERT");
		run("join Still");
		assertTrue(read(STORE).contains("Still:Chat:false"));
	}
	
	@Test
	public void returningPlayersAreStoredOrSeeTheNewPlayers() throws Exception {
		// players.txt is written before the restart, so the next Server counts Olaf as having
		// played before.
		Files.write(Path.of("players.txt"),List.of("Olaf"));
		edit(PEX,"group.default.prefix=&7[Gast] ");
		restart();
		run("join Olaf","join Alt","quit Alt","join Neu");
		// The list shows the group prefix from the PEX file, then §e and the name.
		assertTrue(run("join Alt").contains("[Alt] §6Neue Spieler auf dem Server: \n[Alt] &7[Gast] §eNeu\n"));
		assertTrue(read(STORE).contains("Olaf:freigeschaltet:true\nOlaf:Chat:true"));
	}
	
	@Test
	public void neueListsAndResetsTheNewPlayers(){
		run("join Alt","quit Alt","join Neu","join Alt");
		assertEquals("[Alt] §6Neue Spieler auf dem Server: \n[Alt] §eNeu\n",run("cmd Alt neue"));
		assertEquals("[Alt] §7Liste der neuen Spieler gelöscht.\n",run("cmd Alt neue reset"));
		// After the reset, listing gives no output at all.
		assertEquals("",run("cmd Alt neue"));
		assertEquals("[Alt] /neue [reset]\n",run("cmd Alt neue foo"));
		assertEquals("Der Command ist nur für Player!\n",run("console neue"));
	}
	
	@Test
	public void regelnShowsTheRules(){
		String rules=run("console regeln");
		assertTrue(rules.startsWith("§6Regeln:\n§6_____________\n§6Regel Nr. 1: Kein Griefen!\n"));
		assertTrue(rules.endsWith("§6Regel Nr. 3: Sei freundlich zu den anderen Spielern!\n"));
		// An extra argument makes onCommand return false, so Command.execute prints the usage.
		assertEquals("/regeln\n",run("console regeln x"));
	}
	
	@Test
	public void freischaltenWithoutPasswordUnlocksPlayerAndChat() throws Exception {
		edit(CONFIG,"Chat: DEAKTIVIERT");
		run("join Neu","join Da");
		assertEquals("[Neu] §cDu musst dich erst freischalten!\n",run("chat Neu hallo"));
		assertEquals("[Neu] §aDu bist jetzt freigeschaltet, Neu!\n",run("cmd Neu freischalten"));
		// Da is still locked and gets no chat line
		assertEquals("[Neu] Neu: hallo\n",run("chat Neu hallo"));
		// A second unlock is refused once the player is already unlocked.
		assertTrue(run("cmd Neu freischalten").contains("§cDu bist schon freigeschaltet! Nur"));
		// With no password set, giving a password fails.
		assertTrue(run("cmd Neu freischalten x").contains("§cEs ist kein Passwort eingestellt!"));
	}
	
	@Test
	public void freischaltenWithPasswordSetsGroupAndGivesTheKit() throws Exception {
		edit(CONFIG,"FreischaltPasswort: Geheim","Chat: DEAKTIVIERT","ServerFreischaltMessage: '&b{PLAYER} wurde freigeschaltet!'");
		run("join Neu","join Da");
		assertEquals("[Neu] §cDas Passwort war falsch!\n",run("cmd Neu freischalten falsch"));
		// "GEHEIM" matches "Geheim", so the password is compared without regard to case.
		String unlock=run("cmd Neu freischalten GEHEIM");
		assertTrue(unlock.contains("[Neu] §aDu bist jetzt freigeschaltet, Neu!\n"));
		// {PLAYER} becomes the name and &b becomes §b in the server message.
		assertTrue(unlock.contains("[Da] §bNeu wurde freigeschaltet!\n"));
		// The group is written through the stub's pex command into permissions.properties.
		assertTrue(read(PEX).contains("user.Neu.group=Member"));
		assertEquals("[Neu] Neu: hallo\n",run("chat Neu hallo"));
		// The output lists the four armour slots first, then the items in the order they were
		// added.
		assertEquals("Rüstung [298 x 1, 299 x 1, 300 x 1, 301 x 1] Items [272 x 1, 273 x 1, 274 x 1, 275 x 1, 291 x 1, 364 x 32, 50 x 16, 85 x 64]\n",run("inv Neu"));
		assertEquals("[Neu] §7Du bist schon freigeschaltet!\n",run("cmd Neu freischalten Geheim"));
		assertEquals("[Neu] /freischalten [Passwort]\n",run("cmd Neu freischalten"));
	}
	
	@Test
	public void starterkitFollowsTheMaterials() throws Exception {
		// Diamant moves the armour IDs from 298–301 to 310–313, and the Nahrung ID and Anzahl
		// replace 364 x 32 with 297 x 5.
		edit(CONFIG,"FreischaltPasswort: x","Starterkit: {Ruestung: Diamant, Werkzeug: Holz, Nahrung: {ID: 297, Anzahl: 5}, Fackeln: {Anzahl: 1}, Zaeune: {Anzahl: 2}}");
		run("join Reich","cmd Reich freischalten x");
		assertEquals("Rüstung [310 x 1, 311 x 1, 312 x 1, 313 x 1] Items [268 x 1, 269 x 1, 270 x 1, 271 x 1, 290 x 1, 297 x 5, 50 x 1, 85 x 2]\n",run("inv Reich"));
		edit(CONFIG,"FreischaltPasswort: x","Starterkit: {Ruestung: keine, Werkzeug: keine}");
		run("join Arm","cmd Arm freischalten x");
		// keine leaves all four armour slots null and drops the five tools.
		assertEquals("Rüstung [null, null, null, null] Items [364 x 32, 50 x 16, 85 x 64]\n",run("inv Arm"));
	}
	
	@Test
	public void chatIsSentAgainWithPrefixAndColours() throws Exception {
		edit(PEX,"group.default.prefix=&7[Gast] ","group.default.suffix=&f");
		restart();
		run("join Anna","join Ben");
		// Server.run would also print "<Anna> §ahallo" unless the event is cancelled. Its absence
		// shows the plugin cancels the event and sends its own line to each online player.
		assertEquals("[Anna] §7[Gast] Anna§f: §ahallo\n[Ben] §7[Gast] Anna§f: §ahallo\n",run("chat Anna &ahallo"));
	}
	
	@Test
	public void fjreloadReadsTheConfigAgain() throws Exception {
		assertEquals("§7FirstJoin-Config aus Datei geladen!\n",edit(CONFIG,"Regelfarbe: '&b'","Regeln: {1: Nur eine}"));
		assertTrue(run("console regeln").startsWith("§bRegeln:\n§b_____________\n§bRegel Nr. 1: Nur eine\n"));
		assertEquals("/fjreload\n",run("console fjreload x"));
	}
	
	@Test
	public void stopSavesConfigAndStoreForTheNextStart() throws Exception {
		run("join Alt","quit Alt","join Neu","cmd Neu freischalten");
		restart();
		assertTrue(Files.exists(Path.of(CONFIG)));
		// After the restart, Alt still sees Neu as new, so the store was read back from the file.
		assertTrue(run("join Alt").contains("[Alt] §eNeu\n"));
		run("join Neu");
		assertTrue(run("cmd Neu freischalten").contains("Du bist schon freigeschaltet!"));
	}
	
	@Test
	public void replaceColorsTurnsHexCodesOnly(){
		// &a becomes §a and &F becomes §F with its case kept. &g stays because g is not a hex
		// digit, and && also stays.
		assertEquals("§aA§FB&gC&&",FirstJoin.replaceColors("&aA&FB&gC&&"));
	}
}
