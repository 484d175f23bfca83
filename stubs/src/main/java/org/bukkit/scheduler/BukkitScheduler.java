// Stand-in for the Bukkit API: tasks run at 20 ticks a second, on the thread that fires the events.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Object[]> tasks = new ArrayList<>();

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Object[]{ task, System.currentTimeMillis() + delay * 50 });
    }

    public void runDueTasks() {
        long now = System.currentTimeMillis();
        for (Object[] task : new ArrayList<>(tasks))
            if ((long) task[1] <= now && tasks.remove(task))
                ((Runnable) task[0]).run();
    }
}
