/*
 * Client-side container screen for an infinite item generator, drawn as five pages on one panel: a
 * main page with the stored item and an infinite-mode toggle, a side list and a per-face detail
 * page for output sides and rates, a redstone page and a batch page. The fields `page`,
 * `faceDetail`, `advancedMode`, `editingField`, `refreshCooldown` and `rateUnit` hold the view
 * state, and every page switch goes through `setPage`, which also sets slot and field visibility.
 * Each frame `extractRenderState` keeps the edited field focused, reloads field text from the menu
 * unless a cooldown is running, then draws the current page, the tabs and the tooltips. Clicks and
 * Enter are routed by page: toggles go out through `handleInventoryButtonClick` with numeric
 * button ids, and typed values go out through `ModNetworking`. The result of a rate change comes
 * back through `onOutputRateResult`, which rewrites the rate fields and shows a green or red
 * overlay message.
 */
package com.telvilin.infwhat.client.screen;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfItemGeneratorMenu;
import com.telvilin.infwhat.network.ModNetworking;
import com.telvilin.infwhat.network.RateRejectReason;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Layout constants below are panel-relative offsets from (`leftPos`, `topPos`). Drawing adds those
 * origins back, and hit tests subtract them from the mouse position, so the same constant serves
 * both.
 */
public class InfItemGeneratorScreen extends AbstractContainerScreen<InfItemGeneratorMenu> {

    /**
     * Used only on the main page, where `extractBackground` draws its left 184 columns out of a
     * texture 368 pixels wide.
     */
    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_item_generator.png");
    /**
     * Each secondary-page texture is drawn as one full 184 by 178 image. `extractBackground` picks
     * between them by page.
     */
    public static final Identifier IO_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_io.png");
    public static final Identifier FACE_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_face.png");
    public static final Identifier REDSTONE_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_redstone.png");
    public static final Identifier BATCH_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_batch.png");

    /**
     * Passed to the super constructor as the image size, and reused as the blit size in
     * `extractBackground`.
     */
    private static final int GUI_WIDTH = 184;
    private static final int GUI_HEIGHT = 178;
    /**
     * Sheet width given to `blit` for the main texture, so only the left half of the sheet (184 of
     * 368 columns) appears on screen.
     */
    private static final int MAIN_TEXTURE_WIDTH = 368;
    private static final int MAIN_INFINITE_X = 9;
    private static final int MAIN_INFINITE_Y = 67;
    private static final int MAIN_INFINITE_WIDTH = 166;
    private static final int MAIN_INFINITE_HEIGHT = 17;
    private static final int MAIN_IO_X = 120;
    private static final int MAIN_IO_Y = 47;
    private static final int MAIN_IO_WIDTH = 56;
    private static final int MAIN_IO_HEIGHT = 16;
    private static final int IO_CLOSE_X = 160;
    private static final int IO_CLOSE_Y = 7;
    private static final int IO_CLOSE_WIDTH = 14;
    private static final int IO_CLOSE_HEIGHT = 12;
    private static final int IO_OUTPUT_X = 10;
    private static final int IO_OUTPUT_Y = 21;
    private static final int IO_OUTPUT_WIDTH = 164;
    private static final int IO_OUTPUT_HEIGHT = 13;
    /**
     * The list-page rate label is centred in the box from x 12 to 52, which is 40 pixels wide. The
     * same box is the click target for cycling the unit.
     */
    private static final int IO_RATE_LABEL_BOX_LEFT = 12;
    private static final int IO_RATE_LABEL_BOX_RIGHT = 52;
    private static final int IO_RATE_LABEL_Y = 39;
    /**
     * The list-page rate field runs from x 58 to 150, so it is 92 pixels wide.
     */
    private static final int IO_RATE_FIELD_X = 58;
    private static final int IO_RATE_FIELD_RIGHT = 150;
    private static final int IO_RATE_FIELD_Y = 39;
    private static final int IO_RATE_FIELD_HEIGHT = 9;
    /**
     * One apply button position is shared by the list, detail, redstone and batch pages. The click
     * handler of each page decides what the button submits.
     */
    private static final int IO_RATE_APPLY_X = 155;
    private static final int IO_RATE_APPLY_Y = 37;
    private static final int IO_RATE_APPLY_WIDTH = 19;
    private static final int IO_RATE_APPLY_HEIGHT = 13;
    /**
     * The mode toggle on the list page sits where the back button sits on the detail page (see
     * `DETAIL_BACK_X`), so the two never appear at once.
     */
    private static final int IO_MODE_X = 104;
    private static final int IO_MODE_Y = 7;
    private static final int IO_MODE_WIDTH = 50;
    private static final int IO_MODE_HEIGHT = 12;
    /**
     * Side buttons form two columns: the left one spans x 10 to 90 and the right one x 94 to 174,
     * each 80 wide and 9 tall.
     */
    private static final int IO_SIDE_LEFT_X = 10;
    private static final int IO_SIDE_RIGHT_X = 94;
    private static final int IO_SIDE_WIDTH = 80;
    private static final int IO_SIDE_HEIGHT = 9;
    /**
     * Row pitch is 11 pixels for buttons 9 tall. `drawButton` adds a 1-pixel border above and
     * below, so the borders of adjacent rows just touch.
     */
    private static final int[] IO_SIDE_ROW_YS = {52, 63, 74};
    /**
     * A three-row by two-column grid of the six directions. The same grid drives `renderIoList`,
     * the side clicks in `mouseClicked`, and `getHoveredFace`.
     */
    private static final Direction[][] IO_SIDE_LAYOUT = {
            {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH},
            {Direction.WEST, Direction.EAST},
    };
    /**
     * `Direction.values()` lists DOWN, UP, NORTH, SOUTH, WEST, EAST, the same order as
     * `get3DDataValue` (0 to 5). So an index from `get3DDataValue` selects the same direction here
     * and the matching entry of `sideRateFields`.
     */
    private static final Direction[] IO_SIDE_ORDER = Direction.values();
    /**
     * The back button reuses the mode button's x and the close button's y and height, so it sits
     * in the title row to the left of the close button.
     */
    private static final int DETAIL_BACK_X = IO_MODE_X;
    private static final int DETAIL_BACK_Y = IO_CLOSE_Y;
    private static final int DETAIL_BACK_WIDTH = 50;
    private static final int DETAIL_BACK_HEIGHT = IO_CLOSE_HEIGHT;
    private static final int DETAIL_RATE_LABEL_X = 14;
    /**
     * Detail-page rate field starts at x 56 with a fixed width of 94, ending at 150. The literal
     * 94 repeats in `init`, `updateSideFieldVisibility` and `inputFieldAt`, and all must agree.
     */
    private static final int DETAIL_RATE_X = 56;
    private static final int DETAIL_RATE_Y = IO_RATE_LABEL_Y;
    private static final int DETAIL_RATE_HEIGHT = IO_RATE_FIELD_HEIGHT;
    /**
     * Opaque fill colours shared by buttons, tabs and mode buttons. Where a control is both
     * hovered and on, the drawing method decides which colour wins.
     */
    private static final int BUTTON_OFF = 0xFF303B42;
    private static final int BUTTON_ON = 0xFF256B43;
    private static final int BUTTON_HOVER = 0xFF456C83;
    private static final int FACE_ON_HOVER = 0xFF2E8050;
    private static final int FACE_OFF_HOVER = 0xFF3C4A52;
    private static final int BUTTON_BORDER = 0xFF070B0E;
    private static final int BUTTON_TEXT = 0xFFF0F5F7;
    /**
     * Tabs start at x 8 and are spaced 2 pixels apart. Each is its label width plus 6 pixels of
     * padding on both sides.
     */
    private static final int TAB_START_X = 8;
    /**
     * A top of -13 with height 13 puts the tabs in rows -13 to -1, directly above the panel's top
     * edge.
     */
    private static final int TAB_TOP_Y = -13;
    private static final int TAB_HEIGHT = 13;
    private static final int TAB_GAP = 2;
    private static final int TAB_PADDING = 6;
    private static final int RS_MODE_Y = 21;
    private static final int RS_MODE_WIDTH = 41;
    private static final int RS_MODE_HEIGHT = 13;
    /**
     * Four contiguous mode buttons, each 41 wide: 10 + 41 = 51, 51 + 41 = 92, and so on, with the
     * last ending at 174. Loops over `RedstoneMode` stop at whichever of the two lengths is
     * shorter.
     */
    private static final int[] RS_MODE_X = {10, 51, 92, 133};
    private static final int RS_PULSE_ON_LABEL_Y = 39;
    private static final int RS_PULSE_OFF_LABEL_Y = 52;
    /**
     * The pulse-on field spans x 58 to 150 (92 wide) at y 39. The pulse-off field below spans x 98
     * to 170 (72 wide) at y 52.
     */
    private static final int RS_PULSE_ON_FIELD_X = 58;
    private static final int RS_PULSE_ON_FIELD_RIGHT = 150;
    private static final int RS_PULSE_OFF_FIELD_X = 98;
    private static final int RS_PULSE_OFF_FIELD_RIGHT = 170;
    private static final int RS_PULSE_FIELD_HEIGHT = 9;
    private static final int RS_STATUS_Y = 65;
    private static final int RS_NOTE_Y = 78;
    /**
     * Six help lines are drawn at y 97 + i * 11, which gives 97, 108, 119, 130, 141 and 152.
     */
    private static final int RS_HELP_Y = 97;
    private static final int RS_HELP_LINE = 11;
    /**
     * The batch label box runs from x 10 to 52, and its field uses the same x range and height as
     * the list-page rate field.
     */
    private static final int BATCH_LABEL_BOX_LEFT = 10;
    private static final int BATCH_LABEL_BOX_WIDTH = 42;
    private static final int BATCH_LABEL_Y = 39;
    private static final int BATCH_FIELD_X = 58;
    private static final int BATCH_FIELD_RIGHT = 150;
    private static final int BATCH_INFO_Y = 54;
    private static final int BATCH_NOTE_Y = 67;
    private static final int BATCH_HELP_Y = 97;
    private static final int BATCH_HELP_LINE = 11;

    /**
     * Current page. `init` always resets it to MAIN through `setPage`.
     */
    private GeneratorPage page = GeneratorPage.MAIN;
    /**
     * When true, the side buttons on the list page open the detail page instead of toggling a
     * side. `setPage` never resets this, so it lasts for the life of the screen.
     */
    private boolean advancedMode;
    /**
     * Index into `IO_SIDE_ORDER` and `sideRateFields` for the face being shown. `setPage` forces
     * it to -1 on every page except FACE_DETAIL, and it is only read on that page.
     */
    private int faceDetail = -1;
    private EditBox outputRateField;
    /**
     * One rate field per direction, indexed like `IO_SIDE_ORDER`. At most the field for
     * `faceDetail` is visible at a time.
     */
    private final EditBox[] sideRateFields = new EditBox[IO_SIDE_ORDER.length];
    private EditBox pulseOnField;
    private EditBox pulseOffField;
    private EditBox batchSizeField;
    /**
     * Field the player last clicked into. It is kept focused each frame while visible, excluded
     * from menu refreshes and result updates, and preferred by `focusedInputField`. Only
     * `clearEditingField` and `cycleRateUnit` null it.
     */
    private EditBox editingField;
    /**
     * Frames left before per-frame refreshes resume. It is set to 10 when editing ends and when a
     * rate result arrives, and it only counts down while a secondary page is shown.
     */
    private int refreshCooldown;
    /**
     * Display unit for rates. The menu reports rates per tick, `formatUnitRate` converts them for
     * display, and `submitRate` converts typed values back with `toPerTick`.
     */
    private RateUnit rateUnit = RateUnit.PER_TICK;

    public InfItemGeneratorScreen(InfItemGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        // Label positions inherited from the container screen. `extractLabels` draws these labels
        // only on the main page.
        this.inventoryLabelX = 12;
        this.inventoryLabelY = 86;
        this.titleLabelX = 12;
        this.titleLabelY = 8;
    }

    @Override
    protected void init() {
        // `super.init()` sets `leftPos` and `topPos`, which every field position below depends on,
        // so the fields must be built after it.
        super.init();
        this.outputRateField = new EditBox(font, leftPos + IO_RATE_FIELD_X, topPos + IO_RATE_FIELD_Y,
                IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT,
                Component.translatable("gui.infwhat.io.rate.input"));
        // Sixteen characters at most. Any 16-digit non-negative number fits in a long, so
        // `Long.parseLong` in `submitRate` fails only on non-digits or a sign.
        this.outputRateField.setMaxLength(16);
        this.outputRateField.setTextColor(BUTTON_TEXT);
        this.outputRateField.setBordered(false);
        this.outputRateField.setVisible(isIoPage());
        // Registered with `addWidget` rather than as a renderable, so the field takes input but is
        // not drawn automatically. `extractRenderState` draws it only on the pages that use it.
        addWidget(outputRateField);
        // All six detail fields share one position and start hidden. `updateSideFieldVisibility`
        // shows only the one matching `faceDetail`.
        for (int i = 0; i < sideRateFields.length; i++) {
            EditBox field = new EditBox(font, leftPos + DETAIL_RATE_X, topPos + DETAIL_RATE_Y,
                    94, DETAIL_RATE_HEIGHT,
                    Component.translatable("gui.infwhat.io.side.rate.input"));
            field.setMaxLength(16);
            field.setTextColor(BUTTON_TEXT);
            field.setBordered(false);
            field.setVisible(false);
            sideRateFields[i] = field;
            addWidget(field);
        }
        this.pulseOnField = createPulseField(RS_PULSE_ON_FIELD_X, RS_PULSE_ON_FIELD_RIGHT, RS_PULSE_ON_LABEL_Y);
        this.pulseOffField = createPulseField(RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_FIELD_RIGHT, RS_PULSE_OFF_LABEL_Y);
        this.batchSizeField = new EditBox(font, leftPos + BATCH_FIELD_X, topPos + BATCH_LABEL_Y,
                BATCH_FIELD_RIGHT - BATCH_FIELD_X, IO_RATE_FIELD_HEIGHT,
                Component.translatable("gui.infwhat.batch.input"));
        // Two characters at most, so the batch size typed can be at most 99 before `submitBatch`
        // checks it against the block entity's limits.
        this.batchSizeField.setMaxLength(2);
        this.batchSizeField.setTextColor(BUTTON_TEXT);
        this.batchSizeField.setBordered(false);
        this.batchSizeField.setVisible(false);
        addWidget(batchSizeField);
        // Runs once every field exists, so the initial page applies slot visibility, loads every
        // field from the menu and hides all inputs not used on MAIN.
        setPage(GeneratorPage.MAIN, -1);
    }

    /**
     * Builds one pulse field. Five characters at most, hidden until the redstone page is shown.
     */
    private EditBox createPulseField(int x, int right, int y) {
        EditBox field = new EditBox(font, leftPos + x, topPos + y, right - x, RS_PULSE_FIELD_HEIGHT,
                Component.translatable("gui.infwhat.redstone.pulse.input"));
        field.setMaxLength(5);
        field.setTextColor(BUTTON_TEXT);
        field.setBordered(false);
        field.setVisible(false);
        addWidget(field);
        return field;
    }

    /**
     * Copies current values from the menu into every field except those focused or being edited,
     * so text the player is typing is never overwritten. When the sides have different rates, the
     * shared field is emptied and shows a "mixed" hint instead of a number.
     */
    private void refreshOutputRateFields() {
        boolean mixed = menu.hasMixedSideRates();
        if (!outputRateField.isFocused() && outputRateField != editingField) {
            // Example: with every side at 4 per tick and a unit whose `fromPerTick` gives 80, the
            // shared field reads "80" and its hint is cleared.
            outputRateField.setValue(mixed ? "" : formatUnitRate(menu.getUniformSideRate()));
            outputRateField.setHint(mixed ? Component.translatable("gui.infwhat.io.rate.mixed") : Component.empty());
        }
        for (int i = 0; i < sideRateFields.length; i++) {
            EditBox field = sideRateFields[i];
            if (!field.isFocused() && field != editingField) {
                field.setValue(formatUnitRate(menu.getSideRate(IO_SIDE_ORDER[i])));
            }
        }
        // The two pulse fields are applied together, so neither is reloaded while the other is
        // being edited.
        if (!pulseOnField.isFocused() && pulseOnField != editingField && pulseOffField != editingField) {
            pulseOnField.setValue(Integer.toString(menu.getPulseOnTicks()));
        }
        if (!pulseOffField.isFocused() && pulseOffField != editingField && pulseOnField != editingField) {
            pulseOffField.setValue(Integer.toString(menu.getPulseOffTicks()));
        }
        // The batch field follows the same rule and reads the size from the menu as a plain
        // integer.
        if (!batchSizeField.isFocused() && batchSizeField != editingField) {
            batchSizeField.setValue(Integer.toString(menu.getBatchSize()));
        }
    }

    /**
     * Translated label followed by the unit suffix. Its width changes with the unit, which is why
     * the detail-page hit box measures it.
     */
    private String rateLabelText() {
        return Component.translatable("gui.infwhat.io.rate.label").getString() + rateUnit.suffix();
    }

    /**
     * Converts a per-tick amount to the current unit and prints it as a whole number.
     */
    private String formatUnitRate(long perTick) {
        return Long.toString(rateUnit.fromPerTick(perTick));
    }

    // Hit box of the clickable rate label that cycles the rate unit.
    private boolean isInsideRateLabel(int x, int y, boolean detailPage) {
        // On the detail page the label is left-aligned at x 14, so the hit box is as wide as the
        // current text. The list page uses the fixed 40-pixel box. Both start one pixel above the
        // text and are 10 pixels tall.
        if (detailPage) {
            return isInside(x, y, DETAIL_RATE_LABEL_X, IO_RATE_LABEL_Y - 1, font.width(rateLabelText()), IO_RATE_FIELD_HEIGHT + 1);
        }
        return isInside(x, y, IO_RATE_LABEL_BOX_LEFT, IO_RATE_LABEL_Y - 1, IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT, IO_RATE_FIELD_HEIGHT + 1);
    }

    /**
     * Mouse coordinates are absolute. They are shifted to panel-relative before the hit test.
     */
    private boolean isHoveringRateLabel(int mouseX, int mouseY, boolean detailPage) {
        return isInsideRateLabel(mouseX - leftPos, mouseY - topPos, detailPage);
    }

    /**
     * Drops focus and editing without clearEditingField, so no cooldown is set and the refresh
     * right after rewrites every rate field in the new unit.
     */
    private void cycleRateUnit() {
        // Unfocuses every rate field so that the following refresh, which skips focused fields,
        // rewrites them all in the new unit. The pulse and batch fields are left alone.
        outputRateField.setFocused(false);
        for (EditBox field : sideRateFields) {
            field.setFocused(false);
        }
        editingField = null;
        rateUnit = rateUnit.next();
        refreshOutputRateFields();
    }

    /**
     * Central page switch. It ends any edit, which also arms the 10-frame cooldown; stores the
     * page and its face index; tells the menu which slots to show (player inventory per page,
     * generator slot only on MAIN); reloads fields; and updates field visibility. Example:
     * `setPage(FACE_DETAIL, 3)` keeps 3, while `setPage(IO_LIST, 3)` stores -1.
     */
    private void setPage(GeneratorPage page, int faceDetail) {
        clearEditingField();
        this.page = page;
        this.faceDetail = page == GeneratorPage.FACE_DETAIL ? faceDetail : -1;
        menu.setPlayerSlotsVisible(page.showsInventory());
        menu.setGeneratorSlotVisible(page == GeneratorPage.MAIN);
        if (page == GeneratorPage.MAIN) {
            outputRateField.setFocused(false);
        }
        // This reload runs even when the cooldown was just armed, because the cooldown only gates
        // the per-frame refresh. It runs before `updateFieldVisibility` unfocuses fields, so a
        // field still focused at this moment keeps its text until a later refresh.
        refreshOutputRateFields();
        updateFieldVisibility();
    }

    private boolean isIoPage() {
        return page.isIoPage();
    }

    private boolean isFaceDetailPage() {
        return page.isFaceDetail();
    }

    /**
     * Shows each input only on its own page and unfocuses every hidden one, so no hidden field
     * goes on taking keys.
     */
    private void updateFieldVisibility() {
        boolean ioList = page == GeneratorPage.IO_LIST;
        boolean redstone = page.isRedstone();
        boolean batch = page.isBatch();
        outputRateField.setVisible(ioList);
        if (!ioList) outputRateField.setFocused(false);
        pulseOnField.setVisible(redstone);
        pulseOffField.setVisible(redstone);
        if (!redstone) {
            pulseOnField.setFocused(false);
            pulseOffField.setFocused(false);
        }
        batchSizeField.setVisible(batch);
        if (!batch) batchSizeField.setFocused(false);
        updateSideFieldVisibility();
    }

    /**
     * Shows only the detail field for `faceDetail`, and only on the detail page. The shown field
     * is moved back to the detail position from the current origin each time it is shown.
     */
    private void updateSideFieldVisibility() {
        for (int i = 0; i < sideRateFields.length; i++) {
            EditBox field = sideRateFields[i];
            boolean show = isFaceDetailPage() && faceDetail == i;
            if (show) {
                field.setX(leftPos + DETAIL_RATE_X);
                field.setY(topPos + DETAIL_RATE_Y);
                field.setWidth(94);
            }
            field.setVisible(show);
            if (!show) field.setFocused(false);
        }
    }

    /**
     * Takes panel-relative coordinates and returns the input of the current page under that point,
     * or null. On the detail page `faceDetail` is always a valid index, because `setPage` only
     * keeps it there.
     */
    private EditBox inputFieldAt(int x, int y) {
        if (page == GeneratorPage.IO_LIST
                && isInside(x, y, IO_RATE_FIELD_X, IO_RATE_FIELD_Y,
                IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            return outputRateField;
        }
        if (page.isFaceDetail()
                && isInside(x, y, DETAIL_RATE_X, DETAIL_RATE_Y, 94, DETAIL_RATE_HEIGHT)) {
            return sideRateFields[faceDetail];
        }
        if (page.isRedstone()) {
            if (isInside(x, y, RS_PULSE_ON_FIELD_X, RS_PULSE_ON_LABEL_Y,
                    RS_PULSE_ON_FIELD_RIGHT - RS_PULSE_ON_FIELD_X, RS_PULSE_FIELD_HEIGHT)) return pulseOnField;
            if (isInside(x, y, RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_LABEL_Y,
                    RS_PULSE_OFF_FIELD_RIGHT - RS_PULSE_OFF_FIELD_X, RS_PULSE_FIELD_HEIGHT)) return pulseOffField;
        }
        if (page.isBatch()
                && isInside(x, y, BATCH_FIELD_X, BATCH_LABEL_Y,
                BATCH_FIELD_RIGHT - BATCH_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            return batchSizeField;
        }
        return null;
    }

    /**
     * Ends an edit, if there was one, and arms the cooldown. For 10 frames the field keeps its
     * typed text before menu values can overwrite it. When nothing is being edited, the cooldown
     * is left untouched.
     */
    private void clearEditingField() {
        if (editingField != null) {
            editingField.setFocused(false);
            editingField = null;
            // skip field refreshes for a few frames
            refreshCooldown = 10;
        }
    }

    /**
     * Secondary pages draw their own texture at full size, picked with detail first, then
     * redstone, then batch, with the side-list texture as the remaining case. MAIN draws the left
     * part of the wider main sheet.
     */
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (page.isSecondary()) {
            Identifier texture = isFaceDetailPage()
                    ? FACE_TEXTURE
                    : page.isRedstone()
                    ? REDSTONE_TEXTURE
                    : page.isBatch()
                    ? BATCH_TEXTURE
                    : IO_TEXTURE;
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, leftPos, topPos, 0.0F, 0.0F,
                    GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
            return;
        }
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F,
                GUI_WIDTH, GUI_HEIGHT, MAIN_TEXTURE_WIDTH, GUI_HEIGHT);
    }

    /**
     * Title and inventory captions are drawn only on MAIN. The secondary pages draw their own
     * titles in their render methods.
     */
    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        if (page == GeneratorPage.MAIN) {
            guiGraphics.text(font, title, titleLabelX, titleLabelY, 0xFFE9F1F4, false);
            guiGraphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFFE9F1F4, false);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Puts focus back on the clicked field each frame while it stays visible, so typing keeps
        // going to it after focus moved elsewhere.
        if (editingField != null && editingField.isVisible() && !editingField.isFocused()) {
            editingField.setFocused(true);
        }
        // The base screen draws the background, slots and items first. Everything after this is
        // drawn on top.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // Reloading from the menu only happens on secondary pages, because MAIN has no inputs.
        // While the cooldown is positive the frame decrements it instead: from 10, ten frames are
        // skipped and the eleventh reloads.
        if (page.isSecondary()) {
            if (refreshCooldown > 0) {
                refreshCooldown--;
            } else {
                refreshOutputRateFields();
            }
        }
        // Covers both the side list and the detail page. All six side fields are passed on to
        // draw, and visibility decides which one actually appears.
        if (isIoPage()) {
            renderIoPage(guiGraphics, mouseX, mouseY);
            outputRateField.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
            for (EditBox field : sideRateFields) {
                field.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
            }
        } else if (page.isRedstone()) {
            renderRedstonePage(guiGraphics, mouseX, mouseY);
            pulseOnField.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
            pulseOffField.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        } else if (page.isBatch()) {
            renderBatchPage(guiGraphics, mouseX, mouseY);
            batchSizeField.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        } else {
            renderStoredInfo(guiGraphics);
            renderMainButtons(guiGraphics, mouseX, mouseY);
        }
        // Tabs are drawn after page content, and tooltips last, so hover text sits above
        // everything.
        renderTabs(guiGraphics, mouseX, mouseY);
        extractTooltip(guiGraphics, mouseX, mouseY);
        renderControlTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Lays the four tabs out left to right, each x taken from the widths before it. Example: if
     * the main label is 30 pixels wide, the main tab is 42 wide at x 8, and the IO tab starts at x
     * 52.
     */
    private void renderTabs(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        drawTab(guiGraphics, TAB_START_X, mainTabWidth(), mainTabLabel(), page == GeneratorPage.MAIN, mouseX, mouseY);
        drawTab(guiGraphics, ioTabX(), tabWidth(ioTabLabel()), ioTabLabel(), isIoPage(), mouseX, mouseY);
        drawTab(guiGraphics, redstoneTabX(), tabWidth(redstoneTabLabel()), redstoneTabLabel(), page.isRedstone(), mouseX, mouseY);
        drawTab(guiGraphics, batchTabX(), tabWidth(batchTabLabel()), batchTabLabel(), page.isBatch(), mouseX, mouseY);
    }

    private Component mainTabLabel() {
        return Component.translatable("gui.infwhat.page.main");
    }

    private Component ioTabLabel() {
        return Component.translatable("gui.infwhat.page.io");
    }

    private Component redstoneTabLabel() {
        return Component.translatable("gui.infwhat.page.redstone");
    }

    private Component batchTabLabel() {
        return Component.translatable("gui.infwhat.page.batch");
    }

    /**
     * The tab x helpers and the click handler call these same width functions, so drawing and hit
     * testing always agree on where each tab is.
     */
    private int mainTabWidth() {
        return tabWidth(mainTabLabel());
    }

    private int ioTabX() {
        return TAB_START_X + mainTabWidth() + TAB_GAP;
    }

    private int redstoneTabX() {
        return ioTabX() + tabWidth(ioTabLabel()) + TAB_GAP;
    }

    private int batchTabX() {
        return redstoneTabX() + tabWidth(redstoneTabLabel()) + TAB_GAP;
    }

    private int tabWidth(Component label) {
        return font.width(label) + TAB_PADDING * 2;
    }

    /**
     * The border is filled 1 pixel beyond the left, right and top edges but not the bottom, so the
     * tab's lower edge meets the panel. Hover colour takes precedence over the active colour.
     */
    private void drawTab(GuiGraphicsExtractor guiGraphics, int x, int width, Component label,
                         boolean active, int mouseX, int mouseY) {
        int absoluteX = leftPos + x;
        int absoluteY = topPos + TAB_TOP_Y;
        boolean hovered = isHovering(x, TAB_TOP_Y, width, TAB_HEIGHT, mouseX, mouseY);
        guiGraphics.fill(absoluteX - 1, absoluteY - 1,
                absoluteX + width + 1, absoluteY + TAB_HEIGHT, BUTTON_BORDER);
        int fill = hovered ? BUTTON_HOVER : (active ? BUTTON_ON : BUTTON_OFF);
        guiGraphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + TAB_HEIGHT, fill);
        guiGraphics.centeredText(font, label, absoluteX + width / 2, absoluteY + 2, BUTTON_TEXT);
    }

    /**
     * Main-page controls: the infinite-mode button is coloured by its current state, while the IO
     * button never shows as on.
     */
    private void renderMainButtons(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        drawButton(guiGraphics, MAIN_INFINITE_X, MAIN_INFINITE_Y, MAIN_INFINITE_WIDTH, MAIN_INFINITE_HEIGHT,
                Component.translatable("gui.infwhat.items.infinite_mode."
                        + (menu.isInfiniteModeEnabled() ? "on" : "off")),
                menu.isInfiniteModeEnabled(), isHovering(MAIN_INFINITE_X, MAIN_INFINITE_Y,
                        MAIN_INFINITE_WIDTH, MAIN_INFINITE_HEIGHT, mouseX, mouseY));
        drawButton(guiGraphics, MAIN_IO_X, MAIN_IO_Y, MAIN_IO_WIDTH, MAIN_IO_HEIGHT,
                Component.translatable("gui.infwhat.items.io.open"),
                false, isHovering(MAIN_IO_X, MAIN_IO_Y,
                        MAIN_IO_WIDTH, MAIN_IO_HEIGHT, mouseX, mouseY));
    }

    private void renderIoPage(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        if (isFaceDetailPage()) {
            renderFaceDetail(guiGraphics, mouseX, mouseY);
        } else {
            renderIoList(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Side list: the title shows the total effective rate in the current unit, cut to 88 pixels.
     * The mode button names the mode a click switches to, so it reads "simple" while advanced mode
     * is on.
     */
    private void renderIoList(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        String title = Component.translatable("gui.infwhat.io.title_total",
                formatUnitRate(menu.getTotalEffectiveRate()) + rateUnit.suffix()).getString();
        guiGraphics.text(font, truncate(title, 88), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        drawButton(guiGraphics, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT,
                Component.translatable("gui.infwhat.io.mode." + (advancedMode ? "simple" : "advanced")),
                false, isHovering(IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT, mouseX, mouseY));
        drawButton(guiGraphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"),
                false, isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        drawButton(guiGraphics, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT,
                Component.translatable("gui.infwhat.items.io.output."
                        + (menu.isOutputEnabled() ? "on" : "off")),
                menu.isOutputEnabled(), isHovering(IO_OUTPUT_X, IO_OUTPUT_Y,
                        IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT, mouseX, mouseY));

        // centred in the fixed label box, highlighted on hover since it is clickable
        String rateLabel = rateLabelText();
        // Centres the label in its 40-pixel box. Example: text 30 wide gives x = 12 + (40 - 30) /
        // 2 = 17.
        int rateLabelX = IO_RATE_LABEL_BOX_LEFT
                + (IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT - font.width(rateLabel)) / 2;
        guiGraphics.text(font, rateLabel, leftPos + rateLabelX, topPos + IO_RATE_LABEL_Y,
                isHoveringRateLabel(mouseX, mouseY, false) ? 0xFFFFD27F : BUTTON_TEXT, false);
        drawButton(guiGraphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y,
                        IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));

        // Walks the shared side grid. Column 0 goes on the left and column 1 on the right. In
        // advanced mode the face-style button shows the direction name instead of an on/off
        // caption.
        for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
            for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                Direction direction = IO_SIDE_LAYOUT[row][column];
                int x = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                int y = IO_SIDE_ROW_YS[row];
                boolean enabled = menu.isOutputSideEnabled(direction);
                boolean hovered = isHovering(x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT, mouseX, mouseY);
                if (advancedMode) {
                    drawFaceButton(guiGraphics, x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT, direction, enabled, hovered);
                } else {
                    drawButton(guiGraphics, x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT,
                            Component.translatable("gui.infwhat.items.io.side."
                                    + direction.getName() + (enabled ? ".on" : ".off")),
                            enabled, hovered);
                }
            }
        }
    }

    /**
     * Detail page for one face: the title names the face, the output button toggles just that
     * side, and three text lines describe the neighbouring block and its position. `faceDetail`
     * must be a valid index here.
     */
    private void renderFaceDetail(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        Direction direction = IO_SIDE_ORDER[faceDetail];
        String title = Component.translatable("gui.infwhat.io.detail.title",
                Component.translatable("gui.infwhat.io.side.short." + direction.getName())).getString();
        guiGraphics.text(font, truncate(title, 88), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        drawButton(guiGraphics, DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT,
                Component.translatable("gui.infwhat.io.detail.back"),
                false, isHovering(DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT, mouseX, mouseY));
        drawButton(guiGraphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"),
                false, isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        drawButton(guiGraphics, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT,
                Component.translatable("gui.infwhat.io.detail.output."
                        + (menu.isOutputSideEnabled(direction) ? "on" : "off")),
                menu.isOutputSideEnabled(direction),
                isHovering(IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT, mouseX, mouseY));

        guiGraphics.text(font, rateLabelText(), leftPos + DETAIL_RATE_LABEL_X, topPos + DETAIL_RATE_Y,
                isHoveringRateLabel(mouseX, mouseY, true) ? 0xFFFFD27F : BUTTON_TEXT, false);
        drawButton(guiGraphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y,
                        IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));

        // The block next to the generator on this face. The same position is recomputed inside the
        // two neighbour lookups.
        BlockPos pos = menu.getBlockEntity().getBlockPos().relative(direction);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.io.detail.facing",
                getNeighborName(direction)).getString(), 160),
                leftPos + 12, topPos + 56, BUTTON_TEXT, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.io.detail.id",
                getNeighborId(direction)).getString(), 160),
                leftPos + 12, topPos + 70, 0xFF9FB8C2, false);
        guiGraphics.text(font, Component.translatable("gui.infwhat.io.detail.pos",
                pos.getX(), pos.getY(), pos.getZ()).getString(),
                leftPos + 12, topPos + 84, 0xFF9FB8C2, false);
        guiGraphics.text(font, Component.translatable("gui.infwhat.io.detail.hint"),
                leftPos + 12, topPos + 137, 0xFF9FB8C2, false);
    }

    /**
     * Redstone page: one button per mode (up to the four positions), the pulse on/off labels, the
     * status and comparator value side by side, two notes and six help lines.
     */
    private void renderRedstonePage(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.redstone.title").getString(), 88),
                leftPos + 12, topPos + 8, BUTTON_TEXT, false);
        RedstoneMode mode = menu.getRedstoneMode();
        RedstoneMode[] modes = RedstoneMode.values();
        for (int i = 0; i < modes.length && i < RS_MODE_X.length; i++) {
            drawModeButton(guiGraphics, i, Component.translatable("gui.infwhat.redstone.mode." + modes[i].key()),
                    mode == modes[i], mouseX, mouseY);
        }
        drawCenteredInBox(guiGraphics, Component.translatable("gui.infwhat.redstone.pulse.on"),
                IO_RATE_LABEL_BOX_LEFT, IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT, RS_PULSE_ON_LABEL_Y);
        // The off label is centred in an 80-pixel box starting at x 10, wider than the on label's
        // 40-pixel box.
        drawCenteredInBox(guiGraphics, Component.translatable("gui.infwhat.redstone.pulse.off"),
                10, 80, RS_PULSE_OFF_LABEL_Y);
        drawButton(guiGraphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));
        // Status sits in the left column and the comparator value in the right column at x 98.
        // Each is cut to 74 pixels so the two do not overlap.
        guiGraphics.text(font, truncate(redstoneStatus().getString(), 74),
                leftPos + DETAIL_RATE_LABEL_X, topPos + RS_STATUS_Y, redstoneStatusColor(), false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.redstone.comparator",
                menu.getBlockEntity().getComparatorOutput()).getString(), 74),
                leftPos + RS_PULSE_OFF_FIELD_X, topPos + RS_STATUS_Y, 0xFF9FB8C2, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.redstone.pulse.note").getString(), 74),
                leftPos + DETAIL_RATE_LABEL_X, topPos + RS_NOTE_Y, 0xFF9FB8C2, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.redstone.pulse.range").getString(), 74),
                leftPos + RS_PULSE_OFF_FIELD_X, topPos + RS_NOTE_Y, 0xFF9FB8C2, false);
        drawButton(guiGraphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));
        for (int i = 0; i < 6; i++) {
            guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.redstone.help." + (i + 1)).getString(), 158),
                    leftPos + DETAIL_RATE_LABEL_X, topPos + RS_HELP_Y + i * RS_HELP_LINE, 0xFF9FB8C2, false);
        }
    }

    /**
     * Batch page. The burst value is batch size times the total effective rate, printed per tick
     * and not in the selected unit. Example: batch 4 at 16 per tick shows 64.
     */
    private void renderBatchPage(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.title").getString(), 88),
                leftPos + 12, topPos + 8, BUTTON_TEXT, false);
        drawCenteredInBox(guiGraphics, Component.translatable("gui.infwhat.batch.label"),
                BATCH_LABEL_BOX_LEFT, BATCH_LABEL_BOX_WIDTH, BATCH_LABEL_Y);
        drawButton(guiGraphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.info.period",
                menu.getBatchSize()).getString(), 77),
                leftPos + 12, topPos + BATCH_INFO_Y, BUTTON_TEXT, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.info.burst",
                Long.toString(menu.getBatchSize() * menu.getTotalEffectiveRate())).getString(), 77),
                leftPos + 96, topPos + BATCH_INFO_Y,
                BUTTON_TEXT, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.note.once").getString(), 77),
                leftPos + 12, topPos + BATCH_NOTE_Y, 0xFF9FB8C2, false);
        guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.note.gated").getString(), 77),
                leftPos + 96, topPos + BATCH_NOTE_Y,
                0xFF9FB8C2, false);
        drawButton(guiGraphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));
        for (int i = 0; i < 6; i++) {
            guiGraphics.text(font, truncate(Component.translatable("gui.infwhat.batch.help." + (i + 1)).getString(), 158),
                    leftPos + DETAIL_RATE_LABEL_X, topPos + BATCH_HELP_Y + i * BATCH_HELP_LINE, 0xFF9FB8C2, false);
        }
    }

    /**
     * Mode buttons have no border of their own. The highlight is inset 2 pixels at the top and
     * left and 1 at the right and bottom, and each button after the first draws a 1-pixel
     * separator on its left edge. Hover colour beats the active colour.
     */
    private void drawModeButton(GuiGraphicsExtractor guiGraphics, int index, Component label,
                                boolean active, int mouseX, int mouseY) {
        int x = RS_MODE_X[index];
        int absoluteX = leftPos + x;
        int absoluteY = topPos + RS_MODE_Y;
        boolean hovered = isHovering(x, RS_MODE_Y, RS_MODE_WIDTH, RS_MODE_HEIGHT, mouseX, mouseY);
        // inset highlight for the active or hovered mode, plus a 1px separator between modes
        if (active || hovered) {
            guiGraphics.fill(absoluteX + 2, absoluteY + 2, absoluteX + RS_MODE_WIDTH - 1,
                    absoluteY + RS_MODE_HEIGHT - 1, hovered ? BUTTON_HOVER : BUTTON_ON);
        }
        if (index > 0) {
            guiGraphics.fill(absoluteX, absoluteY, absoluteX + 1, absoluteY + RS_MODE_HEIGHT, BUTTON_BORDER);
        }
        guiGraphics.centeredText(font, label, absoluteX + RS_MODE_WIDTH / 2, absoluteY + 2, BUTTON_TEXT);
    }

    /**
     * Centres text in a box using integer division. Text wider than the box starts to the left of
     * the box.
     */
    private void drawCenteredInBox(GuiGraphicsExtractor guiGraphics, Component label,
                                   int boxX, int boxWidth, int y) {
        int x = boxX + (boxWidth - font.width(label)) / 2;
        guiGraphics.text(font, label.getString(), leftPos + x, topPos + y, BUTTON_TEXT, false);
    }

    /**
     * Mirrors the branches of `redstoneStatus`: grey when output is off or there is no effective
     * rate, otherwise one colour when redstone allows running and another when it does not.
     */
    private int redstoneStatusColor() {
        if (!menu.isOutputEnabled() || menu.getTotalEffectiveRate() <= 0) {
            return 0xFF9FB8C2;
        }
        return menu.getBlockEntity().isRedstoneAllowed() ? 0xFF7CE38B : 0xFFFFC66D;
    }

    /**
     * Checks run in a fixed order (output off, then no effective rate, then redstone blocking), so
     * the first problem found is the one reported. A blocked mode without its own message falls
     * back to the running text.
     */
    private Component redstoneStatus() {
        if (!menu.isOutputEnabled()) {
            return Component.translatable("gui.infwhat.redstone.status.output_off");
        }
        if (menu.getTotalEffectiveRate() <= 0) {
            return Component.translatable("gui.infwhat.redstone.status.no_sides");
        }
        if (!menu.getBlockEntity().isRedstoneAllowed()) {
            return switch (menu.getRedstoneMode()) {
                case HIGH -> Component.translatable("gui.infwhat.redstone.status.waiting_signal");
                case LOW -> Component.translatable("gui.infwhat.redstone.status.waiting_low");
                case PULSE -> Component.translatable("gui.infwhat.redstone.status.pulse_off");
                default -> Component.translatable("gui.infwhat.redstone.status.running");
            };
        }
        return Component.translatable("gui.infwhat.redstone.status.running");
    }

    /**
     * Both values must parse and fall within the block entity's pulse limits. Out-of-range values
     * throw `NumberFormatException` so they share the parse-failure path and message. The current
     * mode ordinal is sent along unchanged.
     */
    private void submitPulse() {
        try {
            int onTicks = Integer.parseInt(pulseOnField.getValue().trim());
            int offTicks = Integer.parseInt(pulseOffField.getValue().trim());
            if (onTicks < InfItemGeneratorBlockEntity.MIN_PULSE_TICKS
                    || onTicks > InfItemGeneratorBlockEntity.MAX_PULSE_TICKS
                    || offTicks < InfItemGeneratorBlockEntity.MIN_PULSE_TICKS
                    || offTicks > InfItemGeneratorBlockEntity.MAX_PULSE_TICKS) {
                throw new NumberFormatException();
            }
            ModNetworking.sendRedstone(menu.containerId, false, menu.getRedstoneMode().ordinal(),
                    onTicks, offTicks);
            // Writes back the parsed numbers, so input such as " 07 " is shown as "7".
            pulseOnField.setValue(Integer.toString(onTicks));
            pulseOffField.setValue(Integer.toString(offTicks));
        } catch (NumberFormatException exception) {
            showInvalidPulse();
        }
    }

    private void showInvalidPulse() {
        minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.redstone.pulse.invalid")
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Same pattern as `submitPulse`, for one size checked against the block entity's batch limits.
     * The field is normalised on success and left as typed on failure.
     */
    private void submitBatch() {
        try {
            int size = Integer.parseInt(batchSizeField.getValue().trim());
            if (size < InfItemGeneratorBlockEntity.MIN_BATCH_SIZE
                    || size > InfItemGeneratorBlockEntity.MAX_BATCH_SIZE) {
                throw new NumberFormatException();
            }
            ModNetworking.sendBatch(menu.containerId, false, size);
            batchSizeField.setValue(Integer.toString(size));
        } catch (NumberFormatException exception) {
            showInvalidBatch();
        }
    }

    private void showInvalidBatch() {
        minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.batch.invalid")
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Returns "-" when there is no client level, when the neighbouring position is not loaded, or
     * when it holds air. Otherwise it returns the block's display name.
     */
    private String getNeighborName(Direction direction) {
        if (minecraft.level == null) {
            return "-";
        }
        BlockPos pos = menu.getBlockEntity().getBlockPos().relative(direction);
        if (!minecraft.level.isLoaded(pos)) {
            return "-";
        }
        BlockState state = minecraft.level.getBlockState(pos);
        return state.isAir() ? "-" : state.getBlock().getName().getString();
    }

    /**
     * Same guards as `getNeighborName`, but returns the block's registry key in its string form.
     */
    private String getNeighborId(Direction direction) {
        if (minecraft.level == null) {
            return "-";
        }
        BlockPos pos = menu.getBlockEntity().getBlockPos().relative(direction);
        if (!minecraft.level.isLoaded(pos)) {
            return "-";
        }
        BlockState state = minecraft.level.getBlockState(pos);
        return state.isAir() ? "-" : BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    /**
     * Draws a 1-pixel border on all four sides, then the fill, where hover beats the on colour.
     * The label's y offset is (height - 8) / 2: 2 for a 13-tall button and 0 for the 9-tall side
     * buttons.
     */
    private void drawButton(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height,
                            Component label, boolean enabled, boolean hovered) {
        int absoluteX = leftPos + x;
        int absoluteY = topPos + y;
        guiGraphics.fill(absoluteX - 1, absoluteY - 1, absoluteX + width + 1, absoluteY + height + 1, BUTTON_BORDER);
        int fill = hovered ? BUTTON_HOVER : (enabled ? BUTTON_ON : BUTTON_OFF);
        guiGraphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + height, fill);
        guiGraphics.centeredText(font, label, absoluteX + width / 2, absoluteY + (height - 8) / 2, BUTTON_TEXT);
    }

    /**
     * Unlike `drawButton`, hovering never hides the on/off state: each state has its own hover
     * shade.
     */
    private void drawFaceButton(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height,
                                Direction direction, boolean enabled, boolean hovered) {
        int absoluteX = leftPos + x;
        int absoluteY = topPos + y;
        guiGraphics.fill(absoluteX - 1, absoluteY - 1, absoluteX + width + 1, absoluteY + height + 1, BUTTON_BORDER);
        int fill = enabled
                ? (hovered ? FACE_ON_HOVER : BUTTON_ON)
                : (hovered ? FACE_OFF_HOVER : BUTTON_OFF);
        guiGraphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + height, fill);
        Component label = Component.translatable("gui.infwhat.items.io.side." + direction.getName());
        guiGraphics.centeredText(font, label, absoluteX + width / 2, absoluteY + (height - 8) / 2, BUTTON_TEXT);
    }

    /**
     * Shows nothing when the generator holds no item. Otherwise it centres the name and registry
     * id at x 92 (half the panel width), each cut to 160 pixels.
     */
    private void renderStoredInfo(GuiGraphicsExtractor guiGraphics) {
        ItemStack stored = menu.getStoredItem();
        if (stored.isEmpty()) {
            return;
        }

        int maxWidth = 160;
        String name = truncate(stored.getHoverName().getString(), maxWidth);
        Identifier key = BuiltInRegistries.ITEM.getKey(stored.getItem());
        String id = truncate(key.toString(), maxWidth);
        guiGraphics.centeredText(font, name, leftPos + 92, topPos + 24, 0xFFE9F1F4);
        guiGraphics.centeredText(font, id, leftPos + 92, topPos + 35, 0xFF9FB8C2);
    }

    /**
     * Cuts text wider than `maxWidth` so that the remainder plus "..." fits. Example: with
     * `maxWidth` 88 and "..." 9 wide, the text keeps what fits in 79 pixels.
     */
    private String truncate(String value, int maxWidth) {
        if (font.width(value) > maxWidth) {
            return font.plainSubstrByWidth(value, maxWidth - font.width("...")) + "...";
        }
        return value;
    }

    /**
     * Only the left button is handled here. A click on an input field wins first; any other left
     * click ends the edit, then tabs are checked before page controls. Every handled click returns
     * true, and anything else, including other buttons, falls through to the base screen's slot
     * handling.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        int x = (int) mouseX - leftPos;
        int y = (int) mouseY - topPos;
        if (button == 0) {
            // The previous edit is ended before the new field is focused, which also arms the
            // cooldown. The event still goes to the base screen so the field itself can handle the
            // click.
            EditBox field = inputFieldAt(x, y);
            if (field != null) {
                clearEditingField();
                editingField = field;
                field.setFocused(true);
                return super.mouseClicked(event, doubleClick);
            }
            clearEditingField();

            // Clicking the tab of the page already shown does nothing but still consumes the
            // click.
            if (isInside(x, y, TAB_START_X, TAB_TOP_Y, mainTabWidth(), TAB_HEIGHT)) {
                if (page.isSecondary()) {
                    playButtonSound();
                    returnToMainPage();
                }
                return true;
            }
            if (isInside(x, y, ioTabX(), TAB_TOP_Y, tabWidth(ioTabLabel()), TAB_HEIGHT)) {
                // The IO tab checks for IO_LIST exactly, so it also leads back from the detail
                // page to the list.
                if (page != GeneratorPage.IO_LIST) {
                    playButtonSound();
                    setPage(GeneratorPage.IO_LIST, -1);
                }
                return true;
            }
            if (isInside(x, y, redstoneTabX(), TAB_TOP_Y, tabWidth(redstoneTabLabel()), TAB_HEIGHT)) {
                if (!page.isRedstone()) {
                    playButtonSound();
                    setPage(GeneratorPage.REDSTONE, -1);
                }
                return true;
            }
            if (isInside(x, y, batchTabX(), TAB_TOP_Y, tabWidth(batchTabLabel()), TAB_HEIGHT)) {
                if (!page.isBatch()) {
                    playButtonSound();
                    setPage(GeneratorPage.BATCH, -1);
                }
                return true;
            }

            if (page == GeneratorPage.MAIN) {
                if (isInside(x, y, MAIN_INFINITE_X, MAIN_INFINITE_Y, MAIN_INFINITE_WIDTH, MAIN_INFINITE_HEIGHT)) {
                    playButtonSound();
                    // Button ids this screen sends to the server-side menu: 0 toggles infinite
                    // mode, 1 toggles all output, 2 + data value (2 to 7) toggles one side, and 8
                    // + index picks a redstone mode.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                    return true;
                }
                if (isInside(x, y, MAIN_IO_X, MAIN_IO_Y, MAIN_IO_WIDTH, MAIN_IO_HEIGHT)) {
                    playButtonSound();
                    setPage(GeneratorPage.IO_LIST, -1);
                    return true;
                }
            } else if (page.isRedstone()) {
                RedstoneMode[] modes = RedstoneMode.values();
                for (int i = 0; i < modes.length && i < RS_MODE_X.length; i++) {
                    if (isInside(x, y, RS_MODE_X[i], RS_MODE_Y, RS_MODE_WIDTH, RS_MODE_HEIGHT)) {
                        playButtonSound();
                        // Example: the third mode button (index 2) sends id 10.
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 8 + i);
                        return true;
                    }
                }
                if (isInside(x, y, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) {
                    playButtonSound();
                    submitPulse();
                    return true;
                }
                if (isInside(x, y, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) {
                    playButtonSound();
                    returnToMainPage();
                    return true;
                }
            } else if (page.isBatch()) {
                if (isInside(x, y, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) {
                    playButtonSound();
                    submitBatch();
                    return true;
                }
                if (isInside(x, y, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) {
                    playButtonSound();
                    returnToMainPage();
                    return true;
                }
            } else if (isFaceDetailPage()) {
                // `faceDetail` came from `get3DDataValue`, so indexing `IO_SIDE_ORDER` with it
                // gives back the same direction.
                Direction direction = IO_SIDE_ORDER[faceDetail];
                if (isInsideRateLabel(x, y, true)) {
                    playButtonSound();
                    cycleRateUnit();
                    return true;
                }
                if (isInside(x, y, DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT)) {
                    playButtonSound();
                    setPage(GeneratorPage.IO_LIST, -1);
                    return true;
                }
                if (isInside(x, y, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) {
                    playButtonSound();
                    returnToMainPage();
                    return true;
                }
                if (isInside(x, y, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
                    playButtonSound();
                    // Example: NORTH has data value 2, so this sends id 4, the same id the
                    // simple-mode side button sends.
                    int buttonId = 2 + direction.get3DDataValue();
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
                    return true;
                }
                if (isInside(x, y, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) {
                    playButtonSound();
                    submitSideRate(faceDetail);
                    return true;
                }
            } else {
                // Side list: the checks run in the order rate label, mode toggle, close, output
                // toggle, apply, then the six side buttons.
                if (isInsideRateLabel(x, y, false)) {
                    playButtonSound();
                    cycleRateUnit();
                    return true;
                }
                if (isInside(x, y, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT)) {
                    playButtonSound();
                    // Switching mode also goes through `setPage`, which ends any edit and reloads
                    // the fields on the unchanged page.
                    advancedMode = !advancedMode;
                    setPage(GeneratorPage.IO_LIST, -1);
                    return true;
                }
                if (isInside(x, y, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) {
                    playButtonSound();
                    returnToMainPage();
                    return true;
                }
                if (isInside(x, y, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
                    playButtonSound();
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 1);
                    return true;
                }
                if (isInside(x, y, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) {
                    playButtonSound();
                    submitOutputRate();
                    return true;
                }
                for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
                    for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                        int sideX = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                        int sideY = IO_SIDE_ROW_YS[row];
                        if (isInside(x, y, sideX, sideY, IO_SIDE_WIDTH, IO_SIDE_HEIGHT)) {
                            playButtonSound();
                            Direction direction = IO_SIDE_LAYOUT[row][column];
                            if (advancedMode) {
                                // In advanced mode the side button opens its detail page instead
                                // of toggling.
                                setPage(GeneratorPage.FACE_DETAIL, direction.get3DDataValue());
                            } else {
                                int buttonId = 2 + direction.get3DDataValue();
                                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        // The base screen still sees every click not consumed above.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The shared field sends side -1, which stands for all sides together. `onOutputRateResult`
     * treats any index outside 0 to 5 the same way.
     */
    private void submitOutputRate() {
        submitRate(outputRateField, -1);
    }

    private void submitSideRate(int side) {
        submitRate(sideRateFields[side], side);
    }

    /**
     * The value must be a non-negative whole number that converts exactly into a per-tick amount
     * of at most `Integer.MAX_VALUE`. An inexact value gets its own message naming the unit's tick
     * count; every other failure clears the field and shows the invalid-rate message. On success
     * the field is left as typed until the server's result arrives.
     */
    private void submitRate(EditBox field, int side) {
        try {
            long value = Long.parseLong(field.getValue().trim());
            if (value < 0) {
                throw new NumberFormatException();
            }
            if (!rateUnit.isExact(value)) {
                field.setValue("");
                minecraft.gui.chatListener().handleOverlay(Component.translatable(
                                "gui.infwhat.io.rate.inexact", Long.toString(rateUnit.ticksPerUnit()))
                        .withStyle(ChatFormatting.RED));
                return;
            }
            long perTick = rateUnit.toPerTick(value);
            if (perTick > Integer.MAX_VALUE) {
                throw new NumberFormatException();
            }
            ModNetworking.sendOutputRate(menu.containerId, false, side, perTick);
        } catch (NumberFormatException exception) {
            field.setValue("");
            showInvalidItemRate();
        }
    }

    private void showInvalidItemRate() {
        minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.io.rate.invalid_item")
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Plays the standard UI click at normal pitch.
     */
    private void playButtonSound() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Exposes the menu's container id to callers outside the screen.
     */
    public int getContainerId() {
        return menu.containerId;
    }

    /**
     * Handles the server's answer to a rate change and arms the 10-frame cooldown so the answer is
     * not immediately overwritten by a refresh. A side index from 0 to 5 updates that side's
     * field; anything else updates the shared field and, on success, all six side fields. The
     * field being edited is never changed.
     */
    public void onOutputRateResult(int side, boolean success, long amount, RateRejectReason reason) {
        refreshCooldown = 10;
        if (side >= 0 && side < sideRateFields.length) {
            EditBox field = sideRateFields[side];
            if (field != editingField) {
                // The accepted amount is shown in the current unit. A rejection empties the field.
                field.setValue(success ? formatUnitRate(amount) : "");
            }
        } else {
            if (outputRateField != editingField) {
                outputRateField.setValue(success ? formatUnitRate(amount) : "");
            }
            if (success) {
                for (EditBox field : sideRateFields) {
                    if (field != editingField) {
                        field.setValue(formatUnitRate(amount));
                    }
                }
            }
        }
        if (success) {
            minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.io.rate.saved")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            minecraft.gui.chatListener().handleOverlay(itemRateRejectMessage(reason).copy()
                    .withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Limit messages show the configured maximum converted into the current unit with its suffix,
     * so they match the numbers the player types. Reasons without their own message fall back to a
     * generic rejection.
     */
    private Component itemRateRejectMessage(RateRejectReason reason) {
        return switch (reason) {
            case LIMIT_SIDE -> Component.translatable("gui.infwhat.io.rate.limit_side",
                    formatUnitRate(InfinityWhatConfig.maxItemRatePerSide()) + rateUnit.suffix());
            case LIMIT_TOTAL -> Component.translatable("gui.infwhat.io.rate.limit_total",
                    formatUnitRate(InfinityWhatConfig.maxItemTotalRate()) + rateUnit.suffix());
            case INVALID -> Component.translatable("gui.infwhat.io.rate.invalid_item");
            default -> Component.translatable("gui.infwhat.io.rate.rejected");
        };
    }

    /**
     * Escape steps back a level and Enter submits, on any field or none. Any other key goes to the
     * focused input and is always consumed, so screen shortcuts such as the inventory key do not
     * fire while a field has focus. Without a focused field the key falls through to the base
     * screen.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // On any secondary page Escape (GLFW key code 256) steps back one level. The face detail
        // page goes back to the side list, and every other secondary page goes back to MAIN.
        if (page.isSecondary() && keyCode == 256) {
            if (page.isFaceDetail()) {
                setPage(GeneratorPage.IO_LIST, -1);
            } else {
                returnToMainPage();
            }
            return true;
        }
        // On each page Enter and keypad Enter (257 and 335) submit that page's values, whichever
        // field has focus.
        if (page == GeneratorPage.IO_LIST && (keyCode == 257 || keyCode == 335)) {
            playButtonSound();
            submitOutputRate();
            return true;
        }
        if (page.isFaceDetail() && (keyCode == 257 || keyCode == 335)) {
            playButtonSound();
            submitSideRate(faceDetail);
            return true;
        }
        if (page.isRedstone() && (keyCode == 257 || keyCode == 335)) {
            playButtonSound();
            submitPulse();
            return true;
        }
        if (page.isBatch() && (keyCode == 257 || keyCode == 335)) {
            playButtonSound();
            submitBatch();
            return true;
        }
        // On MAIN no field is visible, so the key always reaches the base screen here.
        EditBox focusedField = focusedInputField();
        if (focusedField != null) {
            focusedField.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Prefers the field being edited, focusing it again if needed. Otherwise it returns the first
     * visible, focused field in a fixed order, or null.
     */
    private EditBox focusedInputField() {
        if (editingField != null && editingField.isVisible()) {
            editingField.setFocused(true);
            return editingField;
        }
        if (outputRateField != null && outputRateField.isVisible() && outputRateField.isFocused()) {
            return outputRateField;
        }
        for (EditBox field : sideRateFields) {
            if (field.isVisible() && field.isFocused()) {
                return field;
            }
        }
        if (pulseOnField != null && pulseOnField.isVisible() && pulseOnField.isFocused()) return pulseOnField;
        if (pulseOffField != null && pulseOffField.isVisible() && pulseOffField.isFocused()) return pulseOffField;
        if (batchSizeField != null && batchSizeField.isVisible() && batchSizeField.isFocused()) return batchSizeField;
        return null;
    }

    private void returnToMainPage() {
        setPage(GeneratorPage.MAIN, -1);
    }

    /**
     * Conditions are checked in order and only the first match sets a tooltip, so overlapping
     * areas follow this order. The mode tooltip covers the whole strip from x 10 to 174, since 133
     * + 41 - 10 = 164 wide.
     */
    private void renderControlTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        Component tooltip = null;

        if (page == GeneratorPage.MAIN
                && isInside(x, y, MAIN_INFINITE_X, MAIN_INFINITE_Y, MAIN_INFINITE_WIDTH, MAIN_INFINITE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.items.infinite_mode.tooltip");
        } else if (page == GeneratorPage.MAIN
                && isInside(x, y, MAIN_IO_X, MAIN_IO_Y, MAIN_IO_WIDTH, MAIN_IO_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.items.io.tooltip");
        } else if (page.isRedstone()
                && isInside(x, y, RS_MODE_X[0], RS_MODE_Y,
                RS_MODE_X[RS_MODE_X.length - 1] + RS_MODE_WIDTH - RS_MODE_X[0], RS_MODE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.redstone.mode.tooltip");
        } else if (page.isRedstone()
                && (isInside(x, y, RS_PULSE_ON_FIELD_X, RS_PULSE_ON_LABEL_Y,
                RS_PULSE_ON_FIELD_RIGHT - RS_PULSE_ON_FIELD_X, RS_PULSE_FIELD_HEIGHT)
                || isInside(x, y, RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_LABEL_Y,
                RS_PULSE_OFF_FIELD_RIGHT - RS_PULSE_OFF_FIELD_X, RS_PULSE_FIELD_HEIGHT))) {
            tooltip = Component.translatable("gui.infwhat.redstone.pulse.tooltip");
        } else if (page.isBatch()
                && isInside(x, y, BATCH_FIELD_X, BATCH_LABEL_Y,
                BATCH_FIELD_RIGHT - BATCH_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.batch.tooltip");
        } else if (isIoPage()
                && isInside(x, y, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.items.io.output.tooltip");
        } else if (isIoPage() && isFaceDetailPage() && isInsideRateLabel(x, y, true)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.unit.tooltip", rateUnit.suffix());
        } else if (isIoPage() && !isFaceDetailPage() && isInsideRateLabel(x, y, false)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.unit.tooltip", rateUnit.suffix());
        } else if (isIoPage() && !isFaceDetailPage()
                && isInside(x, y, IO_RATE_FIELD_X, IO_RATE_FIELD_Y,
                IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.item.tooltip");
        } else if (isIoPage() && !isFaceDetailPage()
                && isInside(x, y, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.io.mode.tooltip");
        } else if (isIoPage() && !isFaceDetailPage() && advancedMode) {
            Direction direction = getHoveredFace(x, y);
            if (direction != null) {
                tooltip = Component.translatable("gui.infwhat.io.neighbor.tooltip",
                        getNeighborName(direction),
                        getNeighborId(direction));
            }
        }

        if (tooltip != null) {
            guiGraphics.setTooltipForNextFrame(font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Uses the same grid as drawing and clicking, and returns null when no side button is under
     * the point.
     */
    private Direction getHoveredFace(int x, int y) {
        for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
            for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                int sideX = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                if (isInside(x, y, sideX, IO_SIDE_ROW_YS[row], IO_SIDE_WIDTH, IO_SIDE_HEIGHT)) {
                    return IO_SIDE_LAYOUT[row][column];
                }
            }
        }
        return null;
    }

    /**
     * Converts absolute mouse coordinates to panel-relative ones before testing.
     */
    private boolean isHovering(int x, int y, int width, int height, int mouseX, int mouseY) {
        return isInside(mouseX - leftPos, mouseY - topPos, x, y, width, height);
    }

    /**
     * The left and top edges are inside and the right and bottom edges are not. Example: left 10
     * with width 80 covers x 10 to 89.
     */
    private static boolean isInside(int x, int y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
