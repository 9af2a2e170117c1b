// Stand-in for Crowd's CrowdDirectoryService (host API): the directories the host was seeded with.
package com.atlassian.crowd.embedded.api;

import java.util.ArrayList;
import java.util.List;

public class CrowdDirectoryService {
    private final List<Directory> directories = new ArrayList<>();

    public void addDirectory(Directory directory) {
        directories.add(directory);
    }

    public List<Directory> findAllDirectories() {
        return new ArrayList<>(directories);
    }
}
