// Stand-in for the Bukkit server: a console that lets players join, chat and type commands.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	
	private static final Path PLAYERS=Path.of("players.txt");
	private final Set<String> played=new HashSet<>();
	private final Map<String,Player> online=new LinkedHashMap<>();
	private final List<JavaPlugin> plugins=new ArrayList<>();
	private final Map<String,Command> commands=new HashMap<>();
	private final List<Listener> listeners=new ArrayList<>();
	private final CommandSender console=new CommandSender("CONSOLE");
	
	public Server() throws Exception {
		if(Files.exists(PLAYERS))
		{
			played.addAll(Files.readAllLines(PLAYERS));
		}
		load(new Yaml().load("{name: PermissionsEx, main: ru.tehkode.permissions.bukkit.PermissionsEx, commands: {pex: {usage: /pex user NAME group set GROUP}}}"),getClass().getClassLoader());
		for(URL url:Collections.list(getClass().getClassLoader().getResources("plugin.yml")))
		{
			Map<String,Object> description=new Yaml().load(url.openStream());
			String main=(String)description.get("main");
			String pack=main.substring(0,main.lastIndexOf('.')+1);
			// Like Bukkit, each plugin gets a class loader of its own, so a new server reads its static state anew.
			load(description,new URLClassLoader(new URL[] {new URL(url,".")},getClass().getClassLoader()){
				protected Class<?> loadClass(String name,boolean resolve) throws ClassNotFoundException {
					if(!name.startsWith(pack))
					{
						return super.loadClass(name,resolve);
					}
					Class<?> loaded=findLoadedClass(name);
					return loaded!=null?loaded:findClass(name);
				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	private void load(Map<String,Object> description,ClassLoader loader) throws Exception {
		JavaPlugin plugin=(JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this,(String)description.get("name"));
		((Map<String,Map<String,String>>)description.get("commands")).forEach((name,command)->commands.put(name,new Command(name,command.get("usage"),plugin)));
		plugins.add(plugin);
		plugin.onEnable();
	}
	
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out),true,"UTF-8"));
		Server server=new Server();
		BufferedReader in=new BufferedReader(new InputStreamReader(System.in,"UTF-8"));
		for(String line=in.readLine();line!=null&&!line.trim().equals("stop");line=in.readLine())
		{
			server.run(line);
		}
		server.stop();
	}
	
	public void run(String line){
		String[] word=line.trim().split(" +");
		try{
			switch(word[0]){
			case "join":
				join(word[1]);
				break;
			case "quit":
				online.remove(word[1]);
				break;
			case "chat":
				PlayerChatEvent chat=new PlayerChatEvent(online.get(word[1]),line.trim().split(" +",3)[2]);
				fire(chat);
				if(!chat.isCancelled())
				{
					// The chat line is always "<name> message"; Bukkit builds it from the event's
					// format string.
					broadcastMessage("<"+word[1]+"> "+chat.getMessage());
				}
				break;
			case "cmd":
				dispatch(online.get(word[1]),Arrays.copyOfRange(word,2,word.length));
				break;
			case "console":
				dispatch(console,Arrays.copyOfRange(word,1,word.length));
				break;
			case "inv":
				System.out.println(online.get(word[1]).getInventory());
				break;
			}
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
	}
	
	private void join(String name) throws Exception {
		Player player=new Player(name,played.contains(name));
		if(played.add(name))
		{
			Files.write(PLAYERS,List.of(name),StandardOpenOption.CREATE,StandardOpenOption.APPEND);
		}
		online.put(name,player);
		PlayerJoinEvent join=new PlayerJoinEvent(player,ChatColor.YELLOW+name+" hat den Server betreten.");
		fire(join);
		if(join.getJoinMessage()!=null)
		{
			broadcastMessage(join.getJoinMessage());
		}
	}
	
	private void fire(Object event) throws Exception {
		for(Listener listener:listeners)
		{
			for(Method method:listener.getClass().getMethods())
			{
				// Calls every @EventHandler method whose first parameter fits the event, with no
				// priority order and no ignoreCancelled check, unlike Bukkit.
				if(method.isAnnotationPresent(EventHandler.class)&&method.getParameterTypes()[0].isInstance(event))
				{
					method.invoke(listener,event);
				}
			}
		}
	}
	
	private void dispatch(CommandSender sender,String[] command){
		getPluginCommand(command[0].toLowerCase()).execute(sender,command[0],Arrays.copyOfRange(command,1,command.length));
	}
	
	public void stop(){
		plugins.forEach(JavaPlugin::onDisable);
	}
	
	/**
	 * Returns the server itself; in Bukkit the plugin manager is a separate object.
	 */
	public Server getPluginManager(){
		return this;
	}
	
	/**
	 * The plugin argument is ignored; Bukkit registers the listener under that plugin.
	 */
	public void registerEvents(Listener listener,JavaPlugin plugin){
		listeners.add(listener);
	}
	
	/**
	 * Matches the exact name only; Bukkit's getPlayer(String) also matches case-insensitively and
	 * by name prefix.
	 */
	public Player getPlayer(String name){
		return online.get(name);
	}
	
	public Collection<Player> getOnlinePlayers(){
		return online.values();
	}
	
	public void broadcastMessage(String message){
		online.values().forEach(player->player.sendMessage(message));
		System.out.println(message);
	}
	
	public CommandSender getConsoleSender(){
		return console;
	}
	
	public Command getPluginCommand(String name){
		return commands.get(name);
	}
}
