// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:diamond.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /**
     * The namespace is minecraft when none is given; throws on characters an id can't hold.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + id);
        }
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
