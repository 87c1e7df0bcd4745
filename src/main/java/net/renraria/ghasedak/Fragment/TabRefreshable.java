package net.renraria.ghasedak.Fragment;

/** Told by RestoreTask when a restore is done, to show the restored list. */
public interface TabRefreshable {
	void refreshTabs();
}
