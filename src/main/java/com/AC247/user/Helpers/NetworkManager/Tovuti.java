package com.AC247.user.Helpers.NetworkManager;

/**
 * Network-state watcher type; HomeActivity holds a field of it and uses no members.
 */
public class Tovuti {
}
