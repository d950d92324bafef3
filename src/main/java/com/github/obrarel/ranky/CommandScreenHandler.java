/*
 * Builds a 27-slot chest menu on the server that lets a player pick a title. It first shows a
 * paged list of the configured groups, then a paged list of the chosen group's titles, and setupUI
 * rebuilds the whole grid whenever the view or page changes. Each button carries its meaning in a
 * custom data tag, which handleClick reads to change page, enter or leave a group, or switch
 * title. Choosing a title runs the old title's remove command and then the new one's set command
 * as the server, and stores the new name through TitleManager. The view state (page, selected
 * group, and group or title view) lives only in this menu instance.
 */
package com.github.obrarel.ranky;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public class CommandScreenHandler extends ChestMenu {
    /**
     * Content buttons fill slots 10 to 16, the middle row of the 9x3 grid between the navigation
     * columns, so seven fit on a page.
     */
    private static final int ITEMS_PER_PAGE = 7;
    private final Container inventory;
    private final ServerPlayer player;
    /**
     * Captured once at construction. A config reload replaces TitleConfig's map, so only menus
     * opened after the reload see the new groups.
     */
    private final Map<String, TitleConfig.TitleGroup> availableGroups;
    /**
     * Zero-based index into whichever list the current view shows. It is reset to 0 whenever the
     * view switches.
     */
    private int currentPage = 0;
    private String selectedGroup = null;
    /**
     * True shows the groups, and false shows the titles of selectedGroup.
     */
    private boolean isInGroupView = true;

    public CommandScreenHandler(int syncId, Inventory playerInventory) {
        super(MenuType.GENERIC_9x3, syncId, playerInventory, new SimpleContainer(27), 3);
        this.inventory = getContainer();
        this.player = (ServerPlayer) playerInventory.player;
        this.availableGroups = TitleConfig.getGroups();
        setupUI();
    }

    private void setupUI() {
        // Every render starts from an empty grid so that buttons from the previous page or view
        // never linger in slots the new one leaves unused.
        clearInventory();
        if (isInGroupView) {
            setupGroupButtons();
        } else {
            setupTitleButtons();
        }
        setupNavigationButtons();
    }

    private void clearInventory() {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            inventory.setItem(i, ItemStack.EMPTY);
        }
    }

    private void setupGroupButtons() {
        List<TitleConfig.TitleGroup> groups = new ArrayList<>(availableGroups.values());
        // Example: page 1 with 10 groups gives indices 7 to 9, placed in slots 10 to 12. Page
        // order follows the map's iteration order.
        int startIndex = currentPage * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, groups.size());

        for (int i = startIndex; i < endIndex; i++) {
            TitleConfig.TitleGroup group = groups.get(i);
            int slot = 10 + (i - startIndex);
            addGroupButton(slot, group);
        }
    }

    private void addGroupButton(int slot, TitleConfig.TitleGroup group) {
        ItemStack stack = new ItemStack(TitleConfig.getItemFromString(group.icon));
        CompoundTag nbt = new CompoundTag();
        // Stores the map key rather than the display name, so the click handler can look the group
        // up again.
        nbt.putString("groupId", getGroupId(group));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(group.name));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        inventory.setItem(slot, stack);
    }

    /**
     * Finds the key whose value is this exact group object, compared by identity.
     */
    private String getGroupId(TitleConfig.TitleGroup targetGroup) {
        return availableGroups.entrySet().stream()
                .filter(entry -> entry.getValue() == targetGroup)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse("");
    }

    private void setupTitleButtons() {
        // Renders no titles when no group is selected or when the selected key is no longer in the
        // map.
        if (selectedGroup == null || !availableGroups.containsKey(selectedGroup)) return;

        List<TitleConfig.TitleEntry> titles = availableGroups.get(selectedGroup).entries;
        int startIndex = currentPage * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, titles.size());

        for (int i = startIndex; i < endIndex; i++) {
            TitleConfig.TitleEntry title = titles.get(i);
            int slot = 10 + (i - startIndex);

            // Titles whose requirements are not all met become barrier items without custom data,
            // so clicking them does nothing.
            if (canUseTitle(title)) {
                addTitleButton(slot, title);
            } else {
                addLockedButton(slot, title);
            }
        }
    }

    private void addTitleButton(int slot, TitleConfig.TitleEntry title) {
        ItemStack stack = new ItemStack(TitleConfig.getItemFromString(title.item));
        CompoundTag nbt = new CompoundTag();
        nbt.putString("titleName", title.name);
        // The group key travels with the title so that handleClick can resolve the entry inside
        // that group.
        nbt.putString("groupId", selectedGroup);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(title.name));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        inventory.setItem(slot, stack);
    }

    private void addLockedButton(int slot, TitleConfig.TitleEntry title) {
        ItemStack stack = new ItemStack(Items.BARRIER);
        // The section codes make the name white and then reset formatting before the suffix.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§f" + title.name + "§r (Locked)"));
        inventory.setItem(slot, stack);
    }

    private void setupNavigationButtons() {
        // The back button appears only in title view, in the top-left slot.
        if (!isInGroupView) {
            ItemStack backStack = new ItemStack(Items.KNOWLEDGE_BOOK);
            CompoundTag nbt = new CompoundTag();
            nbt.putString("action", "back_to_groups");
            backStack.set(DataComponents.CUSTOM_NAME, Component.literal("Back to Groups"));
            backStack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
            inventory.setItem(0, backStack);
        }

        // The previous button sits in slot 18 at the left of the bottom row and is hidden on the
        // first page.
        if (currentPage > 0) {
            ItemStack prevStack = new ItemStack(Items.ARROW);
            CompoundTag nbt = new CompoundTag();
            nbt.putString("action", "prev_page");
            prevStack.set(DataComponents.CUSTOM_NAME, Component.literal("Previous Page"));
            prevStack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
            inventory.setItem(18, prevStack);
        }

        ItemStack pageStack = new ItemStack(Items.PAPER);
        int totalPages = getTotalPages();
        pageStack.set(DataComponents.CUSTOM_NAME, Component.literal(String.format("Page %d/%d", currentPage + 1, totalPages)));
        inventory.setItem(22, pageStack);

        // The next button sits in slot 26 at the right of the bottom row and is hidden on the last
        // page.
        if (currentPage < totalPages - 1) {
            ItemStack nextStack = new ItemStack(Items.ARROW);
            CompoundTag nbt = new CompoundTag();
            nbt.putString("action", "next_page");
            nextStack.set(DataComponents.CUSTOM_NAME, Component.literal("Next Page"));
            nextStack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
            inventory.setItem(26, nextStack);
        }
    }

    private int getTotalPages() {
        int itemCount;
        if (isInGroupView) {
            itemCount = availableGroups.size();
        } else {
            itemCount = (selectedGroup != null && availableGroups.containsKey(selectedGroup)) ?
                    availableGroups.get(selectedGroup).entries.size() : 0;
        }
        // Ceiling division with a floor of one page. 15 items give 14/7+1 = 3 pages, and 7 give 1.
        // 0 items give -1/7+1 = 1, because Java integer division rounds toward zero, so an empty
        // list still shows Page 1/1.
        return (itemCount - 1) / ITEMS_PER_PAGE + 1;
    }

    @Override
    public void clicked(int slotId, int button, ClickType actionType, Player player) {
        // Only clicks on menu slots holding a stack with custom data count as button presses.
        // Player inventory slots, empty slots and locked titles skip handleClick.
        if (player instanceof ServerPlayer && slotId >= 0 && slotId < inventory.getContainerSize()) {
            ItemStack clickedStack = inventory.getItem(slotId);
            if (!clickedStack.isEmpty() && clickedStack.get(DataComponents.CUSTOM_DATA) != null) {
                handleClick(clickedStack, (ServerPlayer) player);
            }
        }

        // Menu slots are buttons only; items in them must not be moved
        if (slotId < 27) {
            return;
        }

        super.clicked(slotId, button, actionType, player);
    }

    private void handleClick(ItemStack clickedStack, ServerPlayer player) {
        // Reads from a copy of the stored tag.
        CompoundTag nbt = clickedStack.get(DataComponents.CUSTOM_DATA).copyTag();

        // Navigation actions are checked first, and handling ends here whether or not the page
        // actually changed.
        if (nbt.contains("action")) {
            String action = nbt.getString("action");
            switch (action) {
                case "prev_page" -> {
                    if (currentPage > 0) {
                        currentPage--;
                        setupUI();
                    }
                }
                case "next_page" -> {
                    // Rechecked against the current item count before advancing.
                    if (currentPage < getTotalPages() - 1) {
                        currentPage++;
                        setupUI();
                    }
                }
                case "back_to_groups" -> {
                    isInGroupView = true;
                    selectedGroup = null;
                    currentPage = 0;
                    setupUI();
                }
            }
            return;
        }

        // Title buttons also carry groupId, so the view flag is what tells a group button apart
        // from a title button.
        if (nbt.contains("groupId") && isInGroupView) {
            selectedGroup = nbt.getString("groupId");
            isInGroupView = false;
            currentPage = 0;
            setupUI();
            return;
        }

        if (nbt.contains("titleName") && nbt.contains("groupId") && !isInGroupView) {
            String groupId = nbt.getString("groupId");
            String newTitleName = nbt.getString("titleName");

            if (!availableGroups.containsKey(groupId)) return;

            TitleConfig.TitleEntry newTitle = getTitleEntry(groupId, newTitleName);
            if (newTitle == null) return;

            // The stored name may belong to any group, and it is null when the player has never
            // picked one.
            String currentTitleName = getCurrentTitle(player);

            if (currentTitleName != null) {
                // The stored name has no group, so it is searched across every group and the first
                // match wins. If that name is no longer configured, no remove command runs.
                TitleConfig.TitleEntry currentTitle = findTitleInAllGroups(currentTitleName);
                if (currentTitle != null) {
                    executeCommand(player, currentTitle.removeCommand.replace("{player}", player.getName().getString()));
                }
            }

            // Removal runs before the set. Re-selecting the current title therefore runs its
            // remove and then its set, leaving it applied.
            executeCommand(player, newTitle.setCommand.replace("{player}", player.getName().getString()));
            setCurrentTitle(player, newTitleName);
            // Passing true shows the message in the action bar instead of chat.
            player.displayClientMessage(Component.literal("Title updated to: " + newTitleName), true);
        }
    }

    private TitleConfig.TitleEntry getTitleEntry(String groupId, String titleName) {
        if (!availableGroups.containsKey(groupId)) return null;
        return availableGroups.get(groupId).entries.stream()
                .filter(title -> title.name.equals(titleName))
                .findFirst()
                .orElse(null);
    }

    private TitleConfig.TitleEntry findTitleInAllGroups(String titleName) {
        return availableGroups.values().stream()
                .flatMap(group -> group.entries.stream())
                .filter(title -> title.name.equals(titleName))
                .findFirst()
                .orElse(null);
    }

    private void executeCommand(ServerPlayer player, String command) {
        // Runs as the server's own command source at permission level 4 with output suppressed.
        // The configured commands therefore work whatever the player's own permission level is,
        // and they print nothing.
        player.getServer().getCommands()
                .performPrefixedCommand(player.getServer().createCommandSourceStack()
                        .withPermission(4)
                        .withSuppressedOutput(), command);
    }

    private String getCurrentTitle(ServerPlayer player) {
        return TitleManager.getCurrentTitle(player);
    }

    private void setCurrentTitle(ServerPlayer player, String title) {
        TitleManager.setCurrentTitle(player, title);
    }

    private boolean canUseTitle(TitleConfig.TitleEntry title) {
        // An empty list makes a title free. Otherwise every listed advancement id must be
        // complete.
        if (title.requirements.isEmpty()) return true;
        return title.requirements.stream().allMatch(this::hasAdvancement);
    }

    private boolean hasAdvancement(String id) {
        AdvancementHolder advancement = player.getServer().getAdvancements().get(ResourceLocation.parse(id));
        // An id with no loaded advancement counts as not earned.
        if (advancement == null) {
            return false;
        }
        return player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        // Shift-clicking moves nothing in either direction.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu never closes itself because of distance or world state.
        return true;
    }
}
