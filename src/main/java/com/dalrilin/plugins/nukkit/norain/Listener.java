/*
 * Listens for world weather changes and, through onWeatherChange, stops any world from starting to
 * rain; the constructor keeps the Main instance it is given.
 */
package com.dalrilin.plugins.nukkit.norain;

import cn.nukkit.event.EventHandler;
import cn.nukkit.event.level.WeatherChangeEvent;

public class Listener implements cn.nukkit.event.Listener{
	private Main plugin;
	public Listener(Main plugin) {
		this.plugin = plugin;
	}
	// Keeps every world dry: a change to rain is cancelled, a change to clear weather passes.
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent event) {
		if(event.toWeatherState()) {
			event.setCancelled(true);
		}
	}
}
