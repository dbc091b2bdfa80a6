/*
 * Keeps every stored connection in one list and finds, filters or removes entries by type and
 * name. Matching uses Objects.equals, so a null type or name matches only null.
 */
package oracle.dbtools.connections.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The root of a connections file, <code>{"connections":[...]}</code>: the connections of every type in one list.
 */
public class ConnectionsList {
    private List<Connection> connections = new ArrayList<>();

    public List<Connection> getConnections() {
        return connections;
    }

    public void setConnections(List<Connection> connections) {
        // A null list is replaced with an empty one, so the other methods never see null.
        this.connections = connections != null ? connections : new ArrayList<>();
    }

    public List<Connection> getConnections(String type) {
        // Returns a new list, so adding to or removing from it leaves the stored connections
        // unchanged.
        return connections.stream().filter(c -> Objects.equals(type, c.getType())).collect(Collectors.toList());
    }

    public Connection getConnection(String type, String name) {
        // Returns the first match in list order, or null when there is none.
        return connections.stream().filter(c -> Objects.equals(type, c.getType()) && Objects.equals(name, c.getName()))
                .findFirst().orElse(null);
    }

    public void addConnection(Connection connection) {
        // There is no duplicate check. A second connection with the same type and name is kept
        // alongside the first, and getConnection then returns the earlier one.
        connections.add(connection);
    }

    public boolean removeConnection(String type, String name) {
        // Removes every match, not only the first, and returns true if at least one was removed.
        return connections.removeIf(c -> Objects.equals(type, c.getType()) && Objects.equals(name, c.getName()));
    }
}
