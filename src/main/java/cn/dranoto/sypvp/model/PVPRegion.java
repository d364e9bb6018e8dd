/*
 * Models a cuboid arena between two corner locations. It can be saved to and rebuilt from
 * regions.yml through serialize and the map constructor. Only pos1's world name is written, and
 * readLocation places both corners in that world. The occupied flag is neither saved nor read, so
 * a rebuilt region starts free; callers set it while a match uses the arena.
 */
package cn.dranoto.sypvp.model;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * PVP场地
 * 由两个对角点围成的长方体区域
 */
public class PVPRegion {
    private final String id;
    private final Location pos1;
    private final Location pos2;
    private boolean occupied;
    
    public PVPRegion(String id, Location pos1, Location pos2) {
        this.id = id;
        this.pos1 = pos1;
        this.pos2 = pos2;
    }
    
    /**
     * 从 regions.yml 读取的数据创建场地
     * @param map serialize() 写出的数据
     */
    public PVPRegion(Map<String, Object> map) {
        // String.valueOf turns a missing id into the text "null" rather than a null id.
        this(String.valueOf(map.get("id")),
            readLocation(map, "pos1"),
            readLocation(map, "pos2"));
    }
    
    /**
     * 转换为可保存到 regions.yml 的数据
     * @return 场地序号、世界名和两个对角点的坐标
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Needs pos1 to have a world; the second corner's world is not stored separately.
        map.put("world", pos1.getWorld().getName());
        map.put("pos1", Map.of("x", pos1.getX(), "y", pos1.getY(), "z", pos1.getZ()));
        map.put("pos2", Map.of("x", pos2.getX(), "y", pos2.getY(), "z", pos2.getZ()));
        return map;
    }
    
    private static Location readLocation(Map<String, Object> map, String key) {
        // Throws if the key or any coordinate is absent; Bukkit.getWorld gives null when no loaded
        // world has the saved name.
        Map<?, ?> pos = (Map<?, ?>) map.get(key);
        return new Location(Bukkit.getWorld(String.valueOf(map.get("world"))),
            ((Number) pos.get("x")).doubleValue(),
            ((Number) pos.get("y")).doubleValue(),
            ((Number) pos.get("z")).doubleValue());
    }
    
    /**
     * 检查位置是否在场地内（同一世界，方块坐标在两个对角点之间，含边界）
     */
    public boolean isInside(Location location) {
        // Compares floored block coordinates, so the whole top block counts: (10.5, 70.9, 100)
        // floors to (10, 70, 100), inside corners (0,60,100)-(10,70,110), while x 11 is outside.
        return pos1.getWorld().equals(location.getWorld())
            && between(location.getBlockX(), pos1.getBlockX(), pos2.getBlockX())
            && between(location.getBlockY(), pos1.getBlockY(), pos2.getBlockY())
            && between(location.getBlockZ(), pos1.getBlockZ(), pos2.getBlockZ());
    }
    
    private static boolean between(int value, int a, int b) {
        // min and max let the corners be picked in either order.
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }
    
    /**
     * 获取传送位置：场地在 x 和 z 上的中心，较低对角点上方一格
     */
    public Location getTeleportLocation() {
        // Adding 1 before halving centres on the block span: corners x 0 and 10 cover 0 to 11,
        // giving 5.5; y is the lower corner plus one, 61 for 60 and 70.
        return new Location(pos1.getWorld(),
            (pos1.getBlockX() + pos2.getBlockX() + 1) / 2.0,
            Math.min(pos1.getBlockY(), pos2.getBlockY()) + 1,
            (pos1.getBlockZ() + pos2.getBlockZ() + 1) / 2.0);
    }
    
    public String getId() {
        return id;
    }
    
    public boolean isOccupied() {
        return occupied;
    }
    
    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }
}
