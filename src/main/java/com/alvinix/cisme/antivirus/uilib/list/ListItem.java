package com.alvinix.cisme.antivirus.uilib.list;

/**
 * Base of every list row model (contacts, log entries, apps, files...). Rows carry their own
 * fields; adapters cast to the concrete type.
 */
public abstract class ListItem {
}
