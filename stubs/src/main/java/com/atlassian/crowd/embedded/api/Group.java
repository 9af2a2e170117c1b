// Stand-in for Crowd's Group (host API): a directory group, equal to any group of the same name.
package com.atlassian.crowd.embedded.api;

public class Group implements Comparable<Group> {
    private final String name;

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int compareTo(Group other) {
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && ((Group) o).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
