// Stand-in for a network library's connection settings (member kept as called).
package network;

public class ConnectionConfig {
    public int scheme;
}
