/*
 * Acts as the plugin entry point. It prints console messages at load, enable and disable, saves
 * the default config, registers a Listener built with this plugin, and then starts a background
 * version check. The check reads the first line from the configured URL, stores it in latestver,
 * and compares it with the plugin's own version. It then prints a prefixed console message, or
 * prints nothing when the lookup failed.
 */
package com.dalrilin.plugins.nukkit.norain;

import cn.nukkit.plugin.PluginBase;
import cn.nukkit.scheduler.NukkitRunnable;
import cn.nukkit.utils.TextFormat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.URL;

import org.jline.utils.InputStreamReader;

public class Main extends PluginBase{
	// The version read by the last lookup, null when it failed.
	String latestver = null;
	@Override
	public void onLoad() {
		getServer().getConsoleSender().sendMessage(Util.load);
		super.onLoad();
	}
	@Override
	public void onEnable() {
		this.saveDefaultConfig();
		getServer().getConsoleSender().sendMessage(Util.enable);
		  getServer().getConsoleSender().sendMessage(Util.info+"Register Listener...");
		getServer().getPluginManager().registerEvents(new Listener(this), this);
		updateck();
		super.onEnable();
	}
	@Override
	public void onDisable() {
		getServer().getConsoleSender().sendMessage(Util.disable);
		super.onDisable();
	}
    public String getLatestVersion() {
        URL url;
        String ver = null;
        try {
            // Any failure here, such as a bad or missing URL or a network error, is caught and
            // printed, which leaves ver null.
            url = new URL(getConfig().getString("UpdateURL"));
            InputStream inputStream = url.openStream();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                // Only the first line counts as the version, and an empty response yields null.
                ver = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
         // Stored so that updateck can tell a failed lookup (null) from a differing version once
         // islatestversion returns false.
         latestver = ver;
         return ver;
    }
    public boolean islatestversion() {
    	boolean islatest = false;
        String latest = getLatestVersion();
        String currentVersion = this.getDescription().getVersion();
        // Calling equalsIgnoreCase with a null latest returns false, so a failed lookup counts as
        // not latest.
        if (currentVersion.equalsIgnoreCase(latest)) {
        	islatest = true;
        }
        return islatest;
    }
	  // Checks the published version in the background and reports the result on the console
	  public void updateck() {
		  // Runs asynchronously so the network read does not hold up enabling.
		  new NukkitRunnable() {
	            @Override
	            public void run() {
	                 if(islatestversion()) {
	                    	 // Turns '&' colour codes in the configured prefix into '§' formatting
	                    	 // codes.
	                    	 String prefix = getConfig().getString("Prefix").replace("&", "§");
	                	  getServer().getConsoleSender().sendMessage(prefix+TextFormat.YELLOW+"NoRain "+TextFormat.GREEN+"current version is the latest version, thank you for using!");
	                  }else if (latestver != null) {
	                	  String prefix = getConfig().getString("Prefix").replace("&", "§");
	                	  getServer().getConsoleSender().sendMessage(prefix+TextFormat.YELLOW+"NoRain "+ TextFormat.RED +"has a new version! ");
	                  }
	             }
	        }.runTaskAsynchronously(this);
	  }
	
}
