/*
 * Implements the client screen for a fluid generator container, with a main page showing the tank
 * and four tab-selected secondary pages: side output, per-face detail, redstone pulse timing and
 * batch size. Mouse clicks and key presses are mapped by hand onto pixel rectangles measured from
 * the panel corner (leftPos, topPos). Each click is turned into an inventory button id, a
 * container slot click or a ModNetworking packet. The page, faceDetail, editingField and
 * refreshCooldown fields are shared by rendering and input. setPage must run whenever the page
 * changes, so that field visibility, focus, player-slot visibility and field text stay consistent.
 * Field text is reloaded from the menu on every render pass of a secondary page, except for the
 * box the player is editing and for a short cooldown after an edit or a server reply.
 */
package com.telvilin.infwhat.client.screen;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfFluidGeneratorMenu;
import com.telvilin.infwhat.network.ModNetworking;
import com.telvilin.infwhat.network.RateRejectReason;

import java.math.BigDecimal;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * All layout constants below are pixel offsets from the panel's top-left corner, not screen
 * coordinates. Drawing and hit tests add leftPos and topPos themselves, so one constant serves
 * both the painter and the click handler.
 */
public class InfFluidGeneratorScreen extends AbstractContainerScreen<InfFluidGeneratorMenu> {
    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_fluid_generator.png");
    private static final Identifier IO_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_io.png");
    private static final Identifier FACE_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_face.png");
    private static final Identifier REDSTONE_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_redstone.png");
    private static final Identifier BATCH_TEXTURE = Identifier.fromNamespaceAndPath("infwhat", "textures/gui/container/inf_source_batch.png");
    private static final int GUI_WIDTH = 184;
    private static final int GUI_HEIGHT = 178;
    /**
     * The main texture sheet is twice the panel width, and only its left imageWidth by imageHeight
     * region is blitted. The secondary page textures are exactly GUI_WIDTH by GUI_HEIGHT.
     */
    private static final int TEXTURE_WIDTH = 368;
    private static final int TEXTURE_HEIGHT = 178;
    private static final int TEXT_X = 44;
    private static final int TEXT_MAX_WIDTH = 128;
    private static final int MAIN_CLEAR_X = 10;
    private static final int MAIN_CLEAR_Y = 68;
    private static final int MAIN_BUTTON_WIDTH = 80;
    private static final int MAIN_BUTTON_HEIGHT = 14;
    private static final int MAIN_IO_X = 94;
    private static final int IO_CLOSE_X = 160;
    private static final int IO_CLOSE_Y = 7;
    private static final int IO_CLOSE_WIDTH = 14;
    private static final int IO_CLOSE_HEIGHT = 12;
    private static final int IO_OUTPUT_X = 10;
    private static final int IO_OUTPUT_Y = 21;
    private static final int IO_OUTPUT_WIDTH = 164;
    private static final int IO_OUTPUT_HEIGHT = 13;
    /**
     * The rate label is centred within the span from 12 to 52, which is 40 pixels wide. On the
     * list page that whole span is the clickable area that cycles the unit, whatever the label's
     * own width.
     */
    private static final int IO_RATE_LABEL_BOX_LEFT = 12;
    private static final int IO_RATE_LABEL_BOX_RIGHT = 52;
    private static final int IO_RATE_LABEL_Y = 39;
    private static final int IO_RATE_FIELD_X = 58;
    private static final int IO_RATE_FIELD_RIGHT = 150;
    private static final int IO_RATE_FIELD_Y = 39;
    private static final int IO_RATE_FIELD_HEIGHT = 9;
    private static final int IO_RATE_APPLY_X = 155;
    private static final int IO_RATE_APPLY_Y = 37;
    private static final int IO_RATE_APPLY_WIDTH = 19;
    private static final int IO_RATE_APPLY_HEIGHT = 13;
    private static final int IO_MODE_X = 104;
    private static final int IO_MODE_Y = 7;
    private static final int IO_MODE_WIDTH = 50;
    private static final int IO_MODE_HEIGHT = 12;
    private static final int IO_SIDE_LEFT_X = 10;
    private static final int IO_SIDE_RIGHT_X = 94;
    private static final int IO_SIDE_WIDTH = 80;
    private static final int IO_SIDE_HEIGHT = 9;
    /**
     * Each entry is the y of a row in IO_SIDE_LAYOUT, so the two arrays must keep the same length.
     * Column 0 of a row uses IO_SIDE_LEFT_X and column 1 uses IO_SIDE_RIGHT_X.
     */
    private static final int[] IO_SIDE_ROW_YS = {52, 63, 74};
    private static final Direction[][] IO_SIDE_LAYOUT = {
            {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH},
            {Direction.WEST, Direction.EAST}
    };
    /**
     * Indexes sideRateFields. faceDetail is set from Direction.get3DDataValue and is then used as
     * an index into this array, so the enum order and the 3D data values must agree for the right
     * field and direction to be picked.
     */
    private static final Direction[] IO_SIDE_ORDER = Direction.values();
    /**
     * The face detail Back button reuses the mode toggle's rectangle, so the two never show at
     * once and share one hit area.
     */
    private static final int DETAIL_BACK_X = IO_MODE_X;
    private static final int DETAIL_BACK_Y = IO_MODE_Y;
    private static final int DETAIL_BACK_WIDTH = IO_MODE_WIDTH;
    private static final int DETAIL_BACK_HEIGHT = IO_MODE_HEIGHT;
    private static final int DETAIL_RATE_LABEL_X = IO_RATE_LABEL_BOX_LEFT + 2;
    /**
     * With the label box at 12, the label starts at 14 and the detail rate field at 56, which
     * leaves 42 pixels for the label text.
     */
    private static final int DETAIL_RATE_X = DETAIL_RATE_LABEL_X + 42;
    private static final int DETAIL_RATE_Y = IO_RATE_LABEL_Y;
    private static final int DETAIL_RATE_HEIGHT = IO_RATE_FIELD_HEIGHT;
    private static final int BUTTON_OFF = 0xFF303B42;
    private static final int BUTTON_ON = 0xFF256B43;
    private static final int BUTTON_HOVER = 0xFF456C83;
    private static final int FACE_ON_HOVER = 0xFF2E8050;
    private static final int FACE_OFF_HOVER = 0xFF3C4A52;
    private static final int BUTTON_BORDER = 0xFF070B0E;
    private static final int BUTTON_TEXT = 0xFFF0F5F7;
    private static final int COLOR_TITLE = 0xFFE9F1F4;
    private static final int COLOR_TEXT = 0xFF9FB8C2;
    private static final int TAB_START_X = 8;
    /**
     * Negative, so the tabs sit 13 pixels above the panel's top edge and are drawn and hit-tested
     * outside the textured area.
     */
    private static final int TAB_TOP_Y = -13;
    private static final int TAB_HEIGHT = 13;
    private static final int TAB_GAP = 2;
    private static final int TAB_PADDING = 6;

    private static final int RS_MODE_Y = 21;
    private static final int RS_MODE_WIDTH = 41;
    private static final int RS_MODE_HEIGHT = 13;
    /**
     * Left edges of up to four redstone mode buttons, each 41 wide and touching its neighbour.
     * Only the first min(RedstoneMode.values().length, 4) modes get a button.
     */
    private static final int[] RS_MODE_X = {10, 51, 92, 133};
    private static final int RS_PULSE_ON_LABEL_Y = 39;
    private static final int RS_PULSE_OFF_LABEL_Y = 52;
    private static final int RS_PULSE_ON_FIELD_X = 58;
    private static final int RS_PULSE_ON_FIELD_RIGHT = 150;
    private static final int RS_PULSE_OFF_FIELD_X = 98;
    private static final int RS_PULSE_OFF_FIELD_RIGHT = 170;
    private static final int RS_PULSE_FIELD_HEIGHT = 9;
    private static final int RS_STATUS_Y = 65;
    private static final int RS_NOTE_Y = 78;
    private static final int RS_HELP_Y = 97;
    private static final int RS_HELP_LINE = 11;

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
     * Current page; changed only through setPage so that field state follows it.
     */
    private GeneratorPage page = GeneratorPage.MAIN;
    /**
     * When true, side buttons on the list open a face detail page instead of toggling that side,
     * and they show only the side name, with the on/off state shown by colour alone.
     */
    private boolean advancedMode;
    /**
     * Index into IO_SIDE_ORDER of the face shown on the detail page, or -1 on every other page.
     */
    private int faceDetail = -1;
    private EditBox outputRateField;
    private final EditBox[] sideRateFields = new EditBox[IO_SIDE_ORDER.length];
    private EditBox pulseOnField;
    private EditBox pulseOffField;
    private EditBox batchSizeField;
    /**
     * The box the player last clicked into. It is kept focused across frames, skipped by menu
     * refreshes and server results, and cleared by clearEditingField.
     */
    private EditBox editingField;
    /**
     * Render passes left before menu values may overwrite field text again. It is set to 10 when
     * editing stops or a rate result arrives, and it counts down only while a secondary page is
     * shown.
     */
    private int refreshCooldown;
    private RateUnit rateUnit = RateUnit.PER_TICK;

    public InfFluidGeneratorScreen(InfFluidGeneratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        // Title and inventory label positions. extractLabels draws them only on the main page.
        this.titleLabelX = 12;
        this.titleLabelY = 8;
        this.inventoryLabelX = 12;
        this.inventoryLabelY = 86;
    }

    @Override
    protected void init() {
        super.init();
        this.outputRateField = new EditBox(this.font, leftPos + IO_RATE_FIELD_X, topPos + IO_RATE_FIELD_Y,
                IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT, Component.translatable("gui.infwhat.io.rate.input"));
        // A 32-character limit leaves room for decimal amounts with a "B" or "mB" suffix, which
        // parseFluidAmount accepts.
        this.outputRateField.setMaxLength(32);
        this.outputRateField.setTextColor(BUTTON_TEXT);
        this.outputRateField.setBordered(false);
        this.outputRateField.setVisible(isIoPage());
        addWidget(this.outputRateField);

        // One detail field per Direction, all at the same spot; updateSideFieldVisibility shows
        // only the one for faceDetail.
        for (int i = 0; i < this.sideRateFields.length; i++) {
            EditBox field = new EditBox(this.font, leftPos + DETAIL_RATE_X, topPos + DETAIL_RATE_Y,
                    IO_RATE_FIELD_RIGHT - DETAIL_RATE_X, DETAIL_RATE_HEIGHT,
                    Component.translatable("gui.infwhat.io.side.rate.input"));
            field.setMaxLength(32);
            field.setTextColor(BUTTON_TEXT);
            field.setBordered(false);
            field.setVisible(false);
            this.sideRateFields[i] = field;
            addWidget(field);
        }

        this.pulseOnField = createPulseField(RS_PULSE_ON_FIELD_X, RS_PULSE_ON_FIELD_RIGHT, RS_PULSE_ON_LABEL_Y);
        this.pulseOffField = createPulseField(RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_FIELD_RIGHT, RS_PULSE_OFF_LABEL_Y);

        this.batchSizeField = new EditBox(this.font, leftPos + BATCH_FIELD_X, topPos + BATCH_LABEL_Y,
                BATCH_FIELD_RIGHT - BATCH_FIELD_X, IO_RATE_FIELD_HEIGHT, Component.translatable("gui.infwhat.batch.input"));
        // Two characters caps what can be typed at 99 before submitBatch applies the block
        // entity's range check.
        this.batchSizeField.setMaxLength(2);
        this.batchSizeField.setTextColor(BUTTON_TEXT);
        this.batchSizeField.setBordered(false);
        this.batchSizeField.setVisible(false);
        addWidget(this.batchSizeField);

        // Runs the full page switch so that every box starts hidden or shown correctly and filled
        // from the menu.
        setPage(GeneratorPage.MAIN, -1);
    }

    /**
     * Builds a redstone pulse box at the given panel offset, with its width taken from the x and
     * right-edge offsets. It starts hidden until the redstone page is shown; five characters is
     * enough for any int that passes the pulse range check.
     */
    private EditBox createPulseField(int x, int right, int labelY) {
        EditBox field = new EditBox(this.font, leftPos + x, topPos + labelY,
                right - x, RS_PULSE_FIELD_HEIGHT,
                Component.translatable("gui.infwhat.redstone.pulse.input"));
        field.setMaxLength(5);
        field.setTextColor(BUTTON_TEXT);
        field.setBordered(false);
        field.setVisible(false);
        addWidget(field);
        return field;
    }

    /**
     * Copies menu values into every field except the one focused or being edited (and, for a
     * pulse field, its partner), so text the player is typing is never replaced. When the sides
     * have different rates, the shared field is left blank and shows the "mixed" hint instead of a
     * number.
     */
    private void refreshOutputRateFields() {
        boolean mixed = this.menu.hasMixedSideRates();
        if (!this.outputRateField.isFocused() && this.outputRateField != editingField) {
            this.outputRateField.setValue(mixed ? "" : formatUnitRate(this.menu.getUniformSideRateMb()));
            this.outputRateField.setHint(mixed
                    ? Component.translatable("gui.infwhat.io.rate.mixed")
                    : Component.empty());
        }
        for (int i = 0; i < this.sideRateFields.length; i++) {
            EditBox field = this.sideRateFields[i];
            if (!field.isFocused() && field != editingField) {
                field.setValue(formatUnitRate(this.menu.getSideRateMb(IO_SIDE_ORDER[i])));
            }
        }
        // The two pulse fields are applied together, so neither is reloaded while the other is
        // being edited.
        if (!this.pulseOnField.isFocused() && this.pulseOnField != editingField && this.pulseOffField != editingField) {
            this.pulseOnField.setValue(Integer.toString(this.menu.getPulseOnTicks()));
        }
        if (!this.pulseOffField.isFocused() && this.pulseOffField != editingField && this.pulseOnField != editingField) {
            this.pulseOffField.setValue(Integer.toString(this.menu.getPulseOffTicks()));
        }
        if (!this.batchSizeField.isFocused() && this.batchSizeField != editingField) {
            this.batchSizeField.setValue(Integer.toString(this.menu.getBatchSize()));
        }
    }

    /**
     * The translated label followed by the current unit's suffix. The same string is drawn on both
     * IO pages and used to size the detail page's clickable label.
     */
    private String rateLabelText() {
        return Component.translatable("gui.infwhat.io.rate.label").getString() + this.rateUnit.suffix();
    }

    /**
     * Converts a per-tick amount through rateUnit.fromPerTick and then formats it with
     * formatOutputRate, so the text follows the unit the player picked.
     */
    private String formatUnitRate(long perTickMb) {
        return formatOutputRate(this.rateUnit.fromPerTick(perTickMb));
    }

    /**
     * On the detail page the hit box is exactly as wide as the drawn label, starting at its text
     * x. On the list page it is the fixed 40-pixel box the label is centred in. Both start one
     * pixel above the text row and are 10 pixels tall.
     */
    private boolean isInsideRateLabel(int x, int y, boolean detailPage) {
        if (detailPage) {
            return isInside(x, y, DETAIL_RATE_LABEL_X, IO_RATE_LABEL_Y - 1, this.font.width(rateLabelText()), 10);
        }
        return isInside(x, y, IO_RATE_LABEL_BOX_LEFT, IO_RATE_LABEL_Y - 1, IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT, 10);
    }

    private boolean isHoveringRateLabel(int mouseX, int mouseY, boolean detailPage) {
        return isInsideRateLabel(mouseX - leftPos, mouseY - topPos, detailPage);
    }

    /**
     * Focus is dropped and editingField cleared first, because refreshOutputRateFields skips
     * focused and edited boxes and would otherwise leave them in the old unit. No cooldown is set,
     * so the conversion shows at once.
     */
    private void cycleRateUnit() {
        this.outputRateField.setFocused(false);
        for (EditBox field : this.sideRateFields) field.setFocused(false);
        this.editingField = null;
        this.rateUnit = this.rateUnit.next();
        refreshOutputRateFields();
    }

    /**
     * Clearing the edit comes first so that the old page's box loses focus and the refresh below
     * is allowed to rewrite it. faceDetail is kept only for FACE_DETAIL; every other page gets -1,
     * which the detail rendering and click paths never read.
     */
    private void setPage(GeneratorPage newPage, int newFace) {
        clearEditingField();
        this.page = newPage;
        this.faceDetail = newPage == GeneratorPage.FACE_DETAIL ? newFace : -1;
        // The page itself decides whether the player inventory slots are active.
        this.menu.setPlayerSlotsVisible(newPage.showsInventory());
        if (newPage == GeneratorPage.MAIN) this.outputRateField.setFocused(false);
        refreshOutputRateFields();
        updateFieldVisibility();
    }

    private boolean isIoPage() {
        return this.page.isIoPage();
    }

    private boolean isFaceDetailPage() {
        return this.page.isFaceDetail();
    }

    /**
     * Only the IO list shows the shared rate box, only redstone pages show both pulse boxes, and
     * only batch pages show the batch box. Hidden boxes also lose focus, so focusedInputField will
     * not route keys to them.
     */
    private void updateFieldVisibility() {
        boolean ioList = this.page == GeneratorPage.IO_LIST;
        boolean redstone = this.page.isRedstone();
        boolean batch = this.page.isBatch();
        this.outputRateField.setVisible(ioList);
        if (!ioList) this.outputRateField.setFocused(false);
        this.pulseOnField.setVisible(redstone);
        this.pulseOffField.setVisible(redstone);
        if (!redstone) {
            this.pulseOnField.setFocused(false);
            this.pulseOffField.setFocused(false);
        }
        this.batchSizeField.setVisible(batch);
        if (!batch) this.batchSizeField.setFocused(false);
        updateSideFieldVisibility();
    }

    /**
     * At most one side box is visible, the one whose index equals faceDetail on a detail page. Its
     * position and width are set again before it is shown.
     */
    private void updateSideFieldVisibility() {
        for (int i = 0; i < this.sideRateFields.length; i++) {
            EditBox field = this.sideRateFields[i];
            boolean show = isFaceDetailPage() && this.faceDetail == i;
            if (show) {
                field.setX(leftPos + DETAIL_RATE_X);
                field.setY(topPos + DETAIL_RATE_Y);
                field.setWidth(IO_RATE_FIELD_RIGHT - DETAIL_RATE_X);
            }
            field.setVisible(show);
            if (!show) field.setFocused(false);
        }
    }

    /**
     * Takes panel-relative coordinates and returns the box whose rectangle contains them on the
     * current page, or null. The first match in this order wins, and mouseClicked then makes that
     * box the edited one.
     */
    private EditBox inputFieldAt(int x, int y) {
        if (this.page == GeneratorPage.IO_LIST
                && isInside(x, y, IO_RATE_FIELD_X, IO_RATE_FIELD_Y, IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            return this.outputRateField;
        }
        if (this.page.isFaceDetail()
                && isInside(x, y, DETAIL_RATE_X, DETAIL_RATE_Y, IO_RATE_FIELD_RIGHT - DETAIL_RATE_X, DETAIL_RATE_HEIGHT)) {
            return this.sideRateFields[this.faceDetail];
        }
        if (this.page.isRedstone()) {
            if (isInside(x, y, RS_PULSE_ON_FIELD_X, RS_PULSE_ON_LABEL_Y, RS_PULSE_ON_FIELD_RIGHT - RS_PULSE_ON_FIELD_X, RS_PULSE_FIELD_HEIGHT)) {
                return this.pulseOnField;
            }
            if (isInside(x, y, RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_LABEL_Y, RS_PULSE_OFF_FIELD_RIGHT - RS_PULSE_OFF_FIELD_X, RS_PULSE_FIELD_HEIGHT)) {
                return this.pulseOffField;
            }
        }
        if (this.page.isBatch()
                && isInside(x, y, BATCH_FIELD_X, BATCH_LABEL_Y, BATCH_FIELD_RIGHT - BATCH_FIELD_X, RS_PULSE_FIELD_HEIGHT)) {
            return this.batchSizeField;
        }
        return null;
    }

    /**
     * Does nothing when no box is being edited, so the cooldown starts only when an edit really
     * ends. That keeps a half-typed or just-submitted value from being replaced by menu data for
     * ten render passes.
     */
    private void clearEditingField() {
        if (this.editingField != null) {
            this.editingField.setFocused(false);
            this.editingField = null;
            this.refreshCooldown = 10;
        }
    }

    /**
     * Secondary pages pick one full-size texture, with the face detail page checked before
     * redstone and batch and the IO texture as the fallback. The main page uses the wider sheet.
     * The tank is drawn only on MAIN, on top of its background.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.page.isSecondary()) {
            Identifier texture = isFaceDetailPage() ? FACE_TEXTURE
                    : this.page.isRedstone() ? REDSTONE_TEXTURE
                    : this.page.isBatch() ? BATCH_TEXTURE
                    : IO_TEXTURE;
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, leftPos, topPos, 0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        } else {
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F,
                    imageWidth, imageHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }
        if (this.page == GeneratorPage.MAIN) {
            renderFluid(graphics);
        }
    }

    /**
     * Fills the 16-by-40 tank from its bottom edge with the fluid's still sprite. It returns early
     * for an empty stack, a fluid without a still texture, or a fill that rounds to zero pixels.
     */
    private void renderFluid(GuiGraphicsExtractor graphics) {
        FluidStack fluid = this.menu.getFluidStack();
        if (fluid.isEmpty()) return;

        IClientFluidTypeExtensions extensions = IClientFluidTypeExtensions.of(fluid.getFluid());
        Identifier stillTexture = extensions.getStillTexture(fluid);
        if (stillTexture == null) return;

        // For example, a fill ratio of 0.5 gives round(20.0), which is 20 pixels.
        int filledPixels = Math.round(40 * this.menu.getFillRatio());
        if (filledPixels <= 0) return;

        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                .getAtlasOrThrow(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(stillTexture);

        int tintColor = extensions.getTintColor(fluid);
        // The channels are unpacked and repacked unchanged, except that an alpha of zero is forced
        // to opaque. For example, 0x00112233 becomes 0xFF112233, so a tint with no alpha byte
        // still draws.
        float alpha = (tintColor >> 24 & 255) / 255.0F;
        if (alpha <= 0.0F) alpha = 1.0F;
        float red = (tintColor >> 16 & 255) / 255.0F;
        float green = (tintColor >> 8 & 255) / 255.0F;
        float blue = (tintColor & 255) / 255.0F;
        int tintRgb = (Math.round(alpha * 255.0F) << 24)
                | (Math.round(red * 255.0F) << 16)
                | (Math.round(green * 255.0F) << 8)
                | Math.round(blue * 255.0F);

        int tankX = leftPos + 26;
        int bottom = topPos + 23 + 40;
        int top = bottom - filledPixels;
        // At least 1, so the loop below always advances even for a sprite reporting zero height.
        int tile = Math.max(1, sprite.contents().height());

        // Whole sprite tiles are stacked upward from the bottom and the scissor cuts off the part
        // above the fill. With a 16-pixel tile and 20 filled pixels, tiles go at bottom-16 and
        // bottom-32, and the second is clipped to its lowest 4 rows.
        graphics.enableScissor(tankX, top, tankX + 16, bottom);
        for (int drawn = 0; drawn < filledPixels; drawn += tile) {
            int y = bottom - drawn - tile;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, tankX, y, 16, tile, tintRgb);
        }
        graphics.disableScissor();
    }

    /**
     * Labels come only on the main page; secondary pages draw their own titles in their page
     * renderers.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (this.page == GeneratorPage.MAIN) {
            graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, COLOR_TITLE, false);
            graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, COLOR_TITLE, false);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Puts focus back on the edited box when something else has taken it away. That lets the
        // player keep typing after clicks that the screen or its widgets handle.
        if (this.editingField != null && this.editingField.isVisible() && !this.editingField.isFocused()) {
            this.editingField.setFocused(true);
        }
        extractBackground(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Menu values are pulled into the boxes while a secondary page is open, except during the
        // cooldown after an edit or a server reply.
        if (this.page.isSecondary()) {
            if (this.refreshCooldown > 0) this.refreshCooldown--;
            else refreshOutputRateFields();
        }

        // Each branch draws its page and then only that page's boxes. Tabs and tooltips come last
        // so they draw over the page.
        if (isIoPage()) {
            renderIoPage(graphics, mouseX, mouseY);
            this.outputRateField.extractRenderState(graphics, mouseX, mouseY, partialTick);
            for (EditBox field : this.sideRateFields) field.extractRenderState(graphics, mouseX, mouseY, partialTick);
        } else if (this.page.isRedstone()) {
            renderRedstonePage(graphics, mouseX, mouseY);
            this.pulseOnField.extractRenderState(graphics, mouseX, mouseY, partialTick);
            this.pulseOffField.extractRenderState(graphics, mouseX, mouseY, partialTick);
        } else if (this.page.isBatch()) {
            renderBatchPage(graphics, mouseX, mouseY);
            this.batchSizeField.extractRenderState(graphics, mouseX, mouseY, partialTick);
        } else {
            renderFluidInfo(graphics);
            renderMainButtons(graphics, mouseX, mouseY);
        }

        renderTabs(graphics, mouseX, mouseY);
        extractTooltip(graphics, mouseX, mouseY);
        renderControlTooltip(graphics, mouseX, mouseY);
    }

    /**
     * The four tabs sit side by side, each as wide as its label plus padding. The x of each one is
     * derived from the widths of the tabs before it, so changing a translation moves the tabs to
     * its right.
     */
    private void renderTabs(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawTab(graphics, TAB_START_X, mainTabWidth(), mainTabLabel(), this.page == GeneratorPage.MAIN, mouseX, mouseY);
        drawTab(graphics, ioTabX(), tabWidth(ioTabLabel()), ioTabLabel(), isIoPage(), mouseX, mouseY);
        drawTab(graphics, redstoneTabX(), tabWidth(redstoneTabLabel()), redstoneTabLabel(), this.page.isRedstone(), mouseX, mouseY);
        drawTab(graphics, batchTabX(), tabWidth(batchTabLabel()), batchTabLabel(), this.page.isBatch(), mouseX, mouseY);
    }

    private Component mainTabLabel() { return Component.translatable("gui.infwhat.page.main"); }
    private Component ioTabLabel() { return Component.translatable("gui.infwhat.page.io"); }
    private Component redstoneTabLabel() { return Component.translatable("gui.infwhat.page.redstone"); }
    private Component batchTabLabel() { return Component.translatable("gui.infwhat.page.batch"); }

    private int mainTabWidth() { return tabWidth(mainTabLabel()); }
    /**
     * For example, with a main label 30 pixels wide the main tab is 42 wide, and the IO tab starts
     * at 8 + 42 + 2 = 52.
     */
    private int ioTabX() { return TAB_START_X + mainTabWidth() + TAB_GAP; }
    private int redstoneTabX() { return ioTabX() + tabWidth(ioTabLabel()) + TAB_GAP; }
    private int batchTabX() { return redstoneTabX() + tabWidth(redstoneTabLabel()) + TAB_GAP; }
    private int tabWidth(Component label) { return this.font.width(label) + TAB_PADDING * 2; }

    /**
     * The border is drawn one pixel outside the tab on the left, right and top, but not below it,
     * so the tab joins the panel's top edge. Hover colour wins over the selected colour.
     */
    private void drawTab(GuiGraphicsExtractor graphics, int offsetX, int width, Component label, boolean selected, int mouseX, int mouseY) {
        int absoluteX = leftPos + offsetX;
        int absoluteY = topPos + TAB_TOP_Y;
        boolean hovered = isHovering(offsetX, TAB_TOP_Y, width, TAB_HEIGHT, mouseX, mouseY);
        graphics.fill(absoluteX - 1, absoluteY - 1, absoluteX + width + 1, absoluteY + TAB_HEIGHT, BUTTON_BORDER);
        int color = hovered ? BUTTON_HOVER : selected ? BUTTON_ON : BUTTON_OFF;
        graphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + TAB_HEIGHT, color);
        graphics.centeredText(this.font, label, absoluteX + width / 2, absoluteY + 2, BUTTON_TEXT);
    }

    /**
     * Shows the fluid name, registry id and amount; an empty tank shows only the empty message. An
     * unregistered fluid shows "unknown" as its id.
     */
    private void renderFluidInfo(GuiGraphicsExtractor graphics) {
        FluidStack fluid = this.menu.getFluidStack();
        if (fluid.isEmpty()) {
            graphics.text(this.font, Component.translatable("gui.infwhat.empty"), leftPos + TEXT_X, topPos + 27, COLOR_TEXT, false);
            return;
        }
        Identifier key = BuiltInRegistries.FLUID.getKey(fluid.getFluid());
        String id = key == null ? "unknown" : key.toString();
        // Infinite storage shows just the amount; finite storage adds the configured capacity. For
        // example, 4500 mB of 16000 gives "4.5 / 16 B".
        String amount = this.menu.isInfinite()
                ? formatBuckets(this.menu.getAmount()) + " B"
                : formatBuckets(this.menu.getAmount()) + " / " + formatBuckets(InfinityWhatConfig.finiteCapacity()) + " B";
        drawTruncated(graphics, Component.translatable("gui.infwhat.fluid_name", fluid.getDisplayName()), 21, COLOR_TITLE);
        drawTruncated(graphics, Component.translatable("gui.infwhat.fluid_id", id), 34, COLOR_TEXT);
        drawTruncated(graphics, Component.translatable("gui.infwhat.amount", amount), 47, COLOR_TEXT);
    }

    /**
     * Dividing by 1000 always gives an exact result, so divide needs no rounding mode.
     * toPlainString keeps results such as 10000 mB from printing as 1E+1 after stripTrailingZeros.
     * For example, 1500 gives "1.5" and 2000 gives "2".
     */
    private String formatBuckets(long millibuckets) {
        return BigDecimal.valueOf(millibuckets).divide(BigDecimal.valueOf(1000L)).stripTrailingZeros().toPlainString();
    }

    /**
     * Whole buckets are shown in B and everything else in mB. For example, 3000 gives "3 B", 0
     * gives "0 B", and 250 gives "250 mB".
     */
    private String formatOutputRate(long millibuckets) {
        if (millibuckets % 1000L == 0L) {
            return formatBuckets(millibuckets) + " B";
        }
        return millibuckets + " mB";
    }

    /**
     * Cuts the text so that it plus "..." fits maxWidth, measured in font pixels rather than
     * characters.
     */
    private String truncate(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        return this.font.plainSubstrByWidth(text, maxWidth - this.font.width("...")) + "...";
    }

    /**
     * Same trimming as truncate, but against TEXT_MAX_WIDTH, and it draws at TEXT_X with the given
     * row offset.
     */
    private void drawTruncated(GuiGraphicsExtractor graphics, Component text, int offsetY, int color) {
        String value = text.getString();
        if (this.font.width(value) > TEXT_MAX_WIDTH) {
            value = this.font.plainSubstrByWidth(value, TEXT_MAX_WIDTH - this.font.width("...")) + "...";
        }
        graphics.text(this.font, value, leftPos + TEXT_X, topPos + offsetY, color, false);
    }

    /**
     * Both main buttons share one row and size; their click areas in mouseClicked and their
     * tooltips use the same rectangles.
     */
    private void renderMainButtons(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawButton(graphics, MAIN_CLEAR_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT,
                Component.translatable("gui.infwhat.fluid.clear"), false,
                isHovering(MAIN_CLEAR_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT, mouseX, mouseY));
        drawButton(graphics, MAIN_IO_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT,
                Component.translatable("gui.infwhat.fluid.io.open"), false,
                isHovering(MAIN_IO_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT, mouseX, mouseY));
    }

    private void renderIoPage(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (isFaceDetailPage()) renderFaceDetail(graphics, mouseX, mouseY);
        else renderIoList(graphics, mouseX, mouseY);
    }

    /**
     * The list page: total rate title, mode toggle, close, global output toggle, the rate label
     * and apply button, and the six side buttons laid out by IO_SIDE_LAYOUT.
     */
    private void renderIoList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        String title = Component.translatable("gui.infwhat.io.title_total",
                formatUnitRate(this.menu.getTotalEffectiveRateMb()) + this.rateUnit.suffix()).getString();
        // A width of 88 ends the title at x 100, just before the mode button at 104.
        graphics.text(this.font, truncate(title, TEXT_MAX_WIDTH - 40), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        drawButton(graphics, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT,
                Component.translatable("gui.infwhat.io.mode." + (this.advancedMode ? "simple" : "advanced")), false,
                isHovering(IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT, mouseX, mouseY));
        drawButton(graphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.translatable("gui.infwhat.fluid.io.back"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        drawButton(graphics, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT,
                Component.translatable("gui.infwhat.fluid.io.output." + (this.menu.isOutputEnabled() ? "on" : "off")),
                this.menu.isOutputEnabled(), isHovering(IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT, mouseX, mouseY));

        String rateLabel = rateLabelText();
        int rateLabelBoxWidth = IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT;
        // Centres the label in the 40-pixel box. For example, a 30-pixel label starts at 12 + (40
        // - 30) / 2 = 17; a label wider than the box gets a negative shift and starts left of it.
        int rateLabelX = IO_RATE_LABEL_BOX_LEFT + (rateLabelBoxWidth - this.font.width(rateLabel)) / 2;
        int color = isHoveringRateLabel(mouseX, mouseY, false) ? 0xFFFFD27F : BUTTON_TEXT;
        graphics.text(this.font, rateLabel, leftPos + rateLabelX, topPos + IO_RATE_LABEL_Y, color, false);
        drawButton(graphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));

        for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
            for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                Direction direction = IO_SIDE_LAYOUT[row][column];
                int x = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                int y = IO_SIDE_ROW_YS[row];
                boolean on = this.menu.isOutputSideEnabled(direction);
                boolean hovered = isHovering(x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT, mouseX, mouseY);
                if (this.advancedMode) {
                    drawFaceButton(graphics, x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT, direction, on, hovered);
                } else {
                    drawButton(graphics, x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT,
                            Component.translatable("gui.infwhat.fluid.io.side." + direction.getName() + (on ? ".on" : ".off")),
                            on, hovered);
                }
            }
        }
    }

    /**
     * Detail page for the face at faceDetail: that side's output toggle, its own rate box, and the
     * name, id and coordinates of the block touching that face.
     */
    private void renderFaceDetail(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Direction direction = IO_SIDE_ORDER[this.faceDetail];
        Component sideName = Component.translatable("gui.infwhat.io.side.short." + direction.getName());
        String title = Component.translatable("gui.infwhat.io.detail.title", sideName).getString();
        graphics.text(this.font, truncate(title, TEXT_MAX_WIDTH - 40), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        drawButton(graphics, DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT,
                Component.translatable("gui.infwhat.io.detail.back"), false,
                isHovering(DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT, mouseX, mouseY));
        drawButton(graphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.translatable("gui.infwhat.fluid.io.back"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        boolean outputSide = this.menu.isOutputSideEnabled(direction);
        drawButton(graphics, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT,
                Component.translatable("gui.infwhat.io.detail.output." + (outputSide ? "on" : "off")),
                outputSide, isHovering(IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT, mouseX, mouseY));

        int color = isHoveringRateLabel(mouseX, mouseY, true) ? 0xFFFFD27F : BUTTON_TEXT;
        graphics.text(this.font, rateLabelText(), leftPos + DETAIL_RATE_LABEL_X, topPos + DETAIL_RATE_Y, color, false);
        drawButton(graphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));

        // The neighbour's position is computed from the block entity's position one step toward
        // this face.
        BlockPos position = this.menu.getBlockEntity().getBlockPos().relative(direction);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.io.detail.facing", getNeighborName(direction)).getString(), 160), leftPos + 12, topPos + 56, BUTTON_TEXT, false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.io.detail.id", getNeighborId(direction)).getString(), 160), leftPos + 12, topPos + 70, COLOR_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.infwhat.io.detail.pos", position.getX(), position.getY(), position.getZ()).getString(), leftPos + 12, topPos + 84, COLOR_TEXT, false);
        graphics.text(this.font, Component.translatable("gui.infwhat.io.detail.hint"), leftPos + 12, topPos + 137, COLOR_TEXT, false);
    }

    /**
     * Draws the mode selector and the two pulse labels with a shared apply button. The status line
     * and comparator value share one row, and the note and range text share the next. Six numbered
     * help lines follow.
     */
    private void renderRedstonePage(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.redstone.title").getString(), TEXT_MAX_WIDTH - 40), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        RedstoneMode current = this.menu.getRedstoneMode();
        RedstoneMode[] modes = RedstoneMode.values();
        for (int i = 0; i < modes.length && i < RS_MODE_X.length; i++) {
            drawModeButton(graphics, i, Component.translatable("gui.infwhat.redstone.mode." + modes[i].key()),
                    current == modes[i], mouseX, mouseY);
        }
        drawCenteredInBox(graphics, Component.translatable("gui.infwhat.redstone.pulse.on"), IO_RATE_LABEL_BOX_LEFT, IO_RATE_LABEL_BOX_RIGHT - IO_RATE_LABEL_BOX_LEFT, RS_PULSE_ON_LABEL_Y);
        drawCenteredInBox(graphics, Component.translatable("gui.infwhat.redstone.pulse.off"), IO_SIDE_LEFT_X, IO_SIDE_WIDTH, RS_PULSE_OFF_LABEL_Y);
        drawButton(graphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));

        // Texts are trimmed to 74 pixels so each half of the shared row stays inside its column.
        graphics.text(this.font, truncate(redstoneStatus().getString(), 74), leftPos + DETAIL_RATE_LABEL_X, topPos + RS_STATUS_Y, redstoneStatusColor(), false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.redstone.comparator", this.menu.getBlockEntity().getComparatorOutput()).getString(), 74), leftPos + IO_SIDE_RIGHT_X + 4, topPos + RS_STATUS_Y, COLOR_TEXT, false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.redstone.pulse.note").getString(), 74), leftPos + DETAIL_RATE_LABEL_X, topPos + RS_NOTE_Y, COLOR_TEXT, false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.redstone.pulse.range").getString(), 74), leftPos + IO_SIDE_RIGHT_X + 4, topPos + RS_NOTE_Y, COLOR_TEXT, false);

        drawButton(graphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        for (int line = 0; line < 6; line++) {
            graphics.text(this.font, truncate(Component.translatable("gui.infwhat.redstone.help." + (line + 1)).getString(), 158), leftPos + DETAIL_RATE_LABEL_X, topPos + RS_HELP_Y + line * RS_HELP_LINE, COLOR_TEXT, false);
        }
    }

    /**
     * Draws the batch size label and apply button, the period and burst figures, two notes and six
     * help lines.
     */
    private void renderBatchPage(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.title").getString(), TEXT_MAX_WIDTH - 40), leftPos + 12, topPos + 8, BUTTON_TEXT, false);

        drawCenteredInBox(graphics, Component.translatable("gui.infwhat.batch.label"), BATCH_LABEL_BOX_LEFT, BATCH_LABEL_BOX_WIDTH, BATCH_LABEL_Y);
        drawButton(graphics, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT,
                Component.literal("\u2713"), false,
                isHovering(IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT, mouseX, mouseY));
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.info.period", this.menu.getBatchSize()).getString(), 77), leftPos + IO_RATE_LABEL_BOX_LEFT, topPos + BATCH_INFO_Y, BUTTON_TEXT, false);
        // The burst is the batch size times the total effective per-tick rate. For example, 20 ×
        // 250 mB is 5000 mB, shown as "5 B".
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.info.burst", formatOutputRate(this.menu.getBatchSize() * this.menu.getTotalEffectiveRateMb())).getString(), 77), leftPos + IO_SIDE_RIGHT_X + 2, topPos + BATCH_INFO_Y, BUTTON_TEXT, false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.note.once").getString(), 77), leftPos + IO_RATE_LABEL_BOX_LEFT, topPos + BATCH_NOTE_Y, COLOR_TEXT, false);
        graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.note.gated").getString(), 77), leftPos + IO_SIDE_RIGHT_X + 2, topPos + BATCH_NOTE_Y, COLOR_TEXT, false);

        drawButton(graphics, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT,
                Component.literal("\u00d7"), false,
                isHovering(IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT, mouseX, mouseY));

        for (int line = 0; line < 6; line++) {
            graphics.text(this.font, truncate(Component.translatable("gui.infwhat.batch.help." + (line + 1)).getString(), 158), leftPos + DETAIL_RATE_LABEL_X, topPos + BATCH_HELP_Y + line * BATCH_HELP_LINE, COLOR_TEXT, false);
        }
    }

    /**
     * The selected or hovered mode gets a fill inset by two pixels on the top and left and one on
     * the bottom and right. Every button after the first gets a one-pixel divider on its left edge
     * instead of a full border.
     */
    private void drawModeButton(GuiGraphicsExtractor graphics, int index, Component text, boolean selected, int mouseX, int mouseY) {
        int offsetX = RS_MODE_X[index];
        int absoluteX = leftPos + offsetX;
        int absoluteY = topPos + RS_MODE_Y;
        boolean hovered = isHovering(offsetX, RS_MODE_Y, RS_MODE_WIDTH, RS_MODE_HEIGHT, mouseX, mouseY);
        if (selected || hovered) {
            graphics.fill(absoluteX + 2, absoluteY + 2, absoluteX + RS_MODE_WIDTH - 1, absoluteY + RS_MODE_HEIGHT - 1,
                    hovered ? BUTTON_HOVER : BUTTON_ON);
        }
        if (index > 0) graphics.fill(absoluteX, absoluteY, absoluteX + 1, absoluteY + RS_MODE_HEIGHT, BUTTON_BORDER);
        graphics.centeredText(this.font, text, absoluteX + RS_MODE_WIDTH / 2, absoluteY + 2, BUTTON_TEXT);
    }

    private void drawCenteredInBox(GuiGraphicsExtractor graphics, Component text, int offsetX, int width, int offsetY) {
        int x = offsetX + (width - this.font.width(text)) / 2;
        graphics.text(this.font, text.getString(), leftPos + x, topPos + offsetY, BUTTON_TEXT, false);
    }

    /**
     * Follows the same checks as redstoneStatus: the plain text colour when output is off or the
     * total rate is zero or below, otherwise one colour while redstone allows running and another
     * while it blocks.
     */
    private int redstoneStatusColor() {
        if (!this.menu.isOutputEnabled() || this.menu.getTotalEffectiveRateMb() <= 0L) return COLOR_TEXT;
        return this.menu.getBlockEntity().isRedstoneAllowed() ? 0xFF7CE38B : 0xFFFFC66D;
    }

    /**
     * Output being off is reported before a zero total rate, and both before the redstone gate. A
     * mode not named in the switch shows "running" even when redstone is not allowing it.
     */
    private Component redstoneStatus() {
        if (!this.menu.isOutputEnabled()) return Component.translatable("gui.infwhat.redstone.status.output_off");
        if (this.menu.getTotalEffectiveRateMb() <= 0L) return Component.translatable("gui.infwhat.redstone.status.no_sides");
        if (!this.menu.getBlockEntity().isRedstoneAllowed()) {
            return switch (this.menu.getRedstoneMode()) {
                case HIGH -> Component.translatable("gui.infwhat.redstone.status.waiting_signal");
                case LOW -> Component.translatable("gui.infwhat.redstone.status.waiting_low");
                case PULSE -> Component.translatable("gui.infwhat.redstone.status.pulse_off");
                default -> Component.translatable("gui.infwhat.redstone.status.running");
            };
        }
        return Component.translatable("gui.infwhat.redstone.status.running");
    }

    /**
     * Both values must parse as ints and fall in the block entity's pulse range. An out-of-range
     * value is thrown as NumberFormatException so it shares the parse error's message path. The
     * packet carries the current mode's ordinal along with both timings.
     */
    private void submitPulse() {
        try {
            int on = Integer.parseInt(this.pulseOnField.getValue().trim());
            int off = Integer.parseInt(this.pulseOffField.getValue().trim());
            if (on < InfFluidGeneratorBlockEntity.MIN_PULSE_TICKS || on > InfFluidGeneratorBlockEntity.MAX_PULSE_TICKS
                    || off < InfFluidGeneratorBlockEntity.MIN_PULSE_TICKS || off > InfFluidGeneratorBlockEntity.MAX_PULSE_TICKS) {
                throw new NumberFormatException();
            }
            ModNetworking.sendRedstone(this.menu.containerId, true, this.menu.getRedstoneMode().ordinal(), on, off);
            // Writes back the normalised numbers; for example, " 020" becomes "20".
            this.pulseOnField.setValue(Integer.toString(on));
            this.pulseOffField.setValue(Integer.toString(off));
        } catch (NumberFormatException ignored) {
            showInvalidPulse();
        }
    }

    private void showInvalidPulse() {
        this.minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.redstone.pulse.invalid").withStyle(ChatFormatting.RED));
    }

    /**
     * Parses and range-checks the size against the block entity's limits. Bad input of either kind
     * ends in the same red overlay message. On success it sends the packet and writes back the
     * normalised number.
     */
    private void submitBatch() {
        try {
            int size = Integer.parseInt(this.batchSizeField.getValue().trim());
            if (size < InfFluidGeneratorBlockEntity.MIN_BATCH_SIZE || size > InfFluidGeneratorBlockEntity.MAX_BATCH_SIZE) {
                throw new NumberFormatException();
            }
            ModNetworking.sendBatch(this.menu.containerId, true, size);
            this.batchSizeField.setValue(Integer.toString(size));
        } catch (NumberFormatException ignored) {
            showInvalidBatch();
        }
    }

    private void showInvalidBatch() {
        this.minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.batch.invalid").withStyle(ChatFormatting.RED));
    }

    /**
     * Returns "-" when there is no client level, when the neighbour's position is not loaded, or
     * when it is air. Otherwise it returns the block's translated name.
     */
    private String getNeighborName(Direction direction) {
        if (this.minecraft.level == null) return "-";
        BlockPos position = this.menu.getBlockEntity().getBlockPos().relative(direction);
        if (!this.minecraft.level.isLoaded(position)) return "-";
        BlockState state = this.minecraft.level.getBlockState(position);
        return state.isAir() ? "-" : state.getBlock().getName().getString();
    }

    /**
     * Same guards as getNeighborName, but returns the block's registry key as text.
     */
    private String getNeighborId(Direction direction) {
        if (this.minecraft.level == null) return "-";
        BlockPos position = this.menu.getBlockEntity().getBlockPos().relative(direction);
        if (!this.minecraft.level.isLoaded(position)) return "-";
        BlockState state = this.minecraft.level.getBlockState(position);
        return state.isAir() ? "-" : BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    /**
     * The border spans one pixel on every side. Hover colour beats the enabled colour, and text is
     * centred vertically assuming 8-pixel glyphs: a 14-pixel button puts text 3 down, a 9-pixel
     * one puts it at 0.
     */
    private void drawButton(GuiGraphicsExtractor graphics, int offsetX, int offsetY, int width, int height, Component text, boolean enabled, boolean hovered) {
        int absoluteX = leftPos + offsetX;
        int absoluteY = topPos + offsetY;
        graphics.fill(absoluteX - 1, absoluteY - 1, absoluteX + width + 1, absoluteY + height + 1, BUTTON_BORDER);
        int color = hovered ? BUTTON_HOVER : enabled ? BUTTON_ON : BUTTON_OFF;
        graphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + height, color);
        graphics.centeredText(this.font, text, absoluteX + width / 2, absoluteY + (height - 8) / 2, BUTTON_TEXT);
    }

    /**
     * Unlike drawButton, the hover colour depends on whether the face is enabled, so hovering
     * still shows the on/off state.
     */
    private void drawFaceButton(GuiGraphicsExtractor graphics, int offsetX, int offsetY, int width, int height, Direction direction, boolean enabled, boolean hovered) {
        int absoluteX = leftPos + offsetX;
        int absoluteY = topPos + offsetY;
        graphics.fill(absoluteX - 1, absoluteY - 1, absoluteX + width + 1, absoluteY + height + 1, BUTTON_BORDER);
        int color = enabled
                ? hovered ? FACE_ON_HOVER : BUTTON_ON
                : hovered ? FACE_OFF_HOVER : BUTTON_OFF;
        graphics.fill(absoluteX, absoluteY, absoluteX + width, absoluteY + height, color);
        Component text = Component.translatable("gui.infwhat.fluid.io.side." + direction.getName());
        graphics.centeredText(this.font, text, absoluteX + width / 2, absoluteY + (height - 8) / 2, BUTTON_TEXT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // Left and right clicks on the tank go to the slot click before any tab or button test.
        if (this.page == GeneratorPage.MAIN && (button == 0 || button == 1) && isOverTank(mouseX, mouseY)) {
            // The tank is interacted with through container slot 36
            this.minecraft.gameMode.handleContainerInput(
                    this.menu.containerId,
                    36,
                    button,
                    ContainerInput.PICKUP,
                    this.minecraft.player);
            return true;
        }

        // Everything after this point compares panel-relative ints, matching the constants.
        int offsetX = (int) mouseX - leftPos;
        int offsetY = (int) mouseY - topPos;

        // Only the left button reaches the screen's own controls; other buttons fall through to
        // the container's handling at the end.
        if (button == 0) {
            EditBox input = inputFieldAt(offsetX, offsetY);
            // The old edit is ended first, so the box being left gets the refresh cooldown. The
            // click is then passed to super so the clicked box handles it too.
            if (input != null) {
                clearEditingField();
                this.editingField = input;
                input.setFocused(true);
                return super.mouseClicked(event, isDoubleClick);
            }
            clearEditingField();

            // Tabs are tested before page controls. Clicking the tab of the page already shown is
            // consumed without a sound or a page change.
            if (isInside(offsetX, offsetY, TAB_START_X, TAB_TOP_Y, mainTabWidth(), TAB_HEIGHT)) {
                if (this.page.isSecondary()) { playButtonSound(); returnToMainPage(); }
                return true;
            }
            if (isInside(offsetX, offsetY, ioTabX(), TAB_TOP_Y, tabWidth(ioTabLabel()), TAB_HEIGHT)) {
                if (this.page != GeneratorPage.IO_LIST) { playButtonSound(); setPage(GeneratorPage.IO_LIST, -1); }
                return true;
            }
            if (isInside(offsetX, offsetY, redstoneTabX(), TAB_TOP_Y, tabWidth(redstoneTabLabel()), TAB_HEIGHT)) {
                if (!this.page.isRedstone()) { playButtonSound(); setPage(GeneratorPage.REDSTONE, -1); }
                return true;
            }
            if (isInside(offsetX, offsetY, batchTabX(), TAB_TOP_Y, tabWidth(batchTabLabel()), TAB_HEIGHT)) {
                if (!this.page.isBatch()) { playButtonSound(); setPage(GeneratorPage.BATCH, -1); }
                return true;
            }

            if (this.page == GeneratorPage.MAIN) {
                if (isInside(offsetX, offsetY, MAIN_CLEAR_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT)) {
                    playButtonSound();
                    // Button 7 clears the stored fluid
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 7);
                    return true;
                }
                if (isInside(offsetX, offsetY, MAIN_IO_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT)) {
                    playButtonSound();
                    setPage(GeneratorPage.IO_LIST, -1);
                    return true;
                }
            } else if (this.page.isRedstone()) {
                RedstoneMode[] modes = RedstoneMode.values();
                for (int i = 0; i < modes.length && i < RS_MODE_X.length; i++) {
                    if (isInside(offsetX, offsetY, RS_MODE_X[i], RS_MODE_Y, RS_MODE_WIDTH, RS_MODE_HEIGHT)) {
                        playButtonSound();
                        // Buttons from 8 upward select the redstone mode
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 8 + i);
                        return true;
                    }
                }
                if (isInside(offsetX, offsetY, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) { playButtonSound(); submitPulse(); return true; }
                if (isInside(offsetX, offsetY, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) { playButtonSound(); returnToMainPage(); return true; }
            } else if (this.page.isBatch()) {
                if (isInside(offsetX, offsetY, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) { playButtonSound(); submitBatch(); return true; }
                if (isInside(offsetX, offsetY, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) { playButtonSound(); returnToMainPage(); return true; }
            } else if (isFaceDetailPage()) {
                Direction direction = IO_SIDE_ORDER[this.faceDetail];
                if (isInsideRateLabel(offsetX, offsetY, true)) { playButtonSound(); cycleRateUnit(); return true; }
                if (isInside(offsetX, offsetY, DETAIL_BACK_X, DETAIL_BACK_Y, DETAIL_BACK_WIDTH, DETAIL_BACK_HEIGHT)) { playButtonSound(); setPage(GeneratorPage.IO_LIST, -1); return true; }
                if (isInside(offsetX, offsetY, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) { playButtonSound(); returnToMainPage(); return true; }
                if (isInside(offsetX, offsetY, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
                    playButtonSound();
                    // Buttons 1-6 toggle a single side
                    int toggleId = 1 + direction.get3DDataValue();
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, toggleId);
                    return true;
                }
                if (isInside(offsetX, offsetY, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) { playButtonSound(); submitSideRate(this.faceDetail); return true; }
            } else {
                if (isInsideRateLabel(offsetX, offsetY, false)) { playButtonSound(); cycleRateUnit(); return true; }
                if (isInside(offsetX, offsetY, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT)) {
                    playButtonSound();
                    // The page is reset so that field state is reapplied, even though the page
                    // stays IO_LIST.
                    this.advancedMode = !this.advancedMode;
                    setPage(GeneratorPage.IO_LIST, -1);
                    return true;
                }
                if (isInside(offsetX, offsetY, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) { playButtonSound(); returnToMainPage(); return true; }
                if (isInside(offsetX, offsetY, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
                    playButtonSound();
                    // Button 0 toggles the whole output
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                    return true;
                }
                if (isInside(offsetX, offsetY, IO_RATE_APPLY_X, IO_RATE_APPLY_Y, IO_RATE_APPLY_WIDTH, IO_RATE_APPLY_HEIGHT)) { playButtonSound(); submitOutputRate(); return true; }

                // Uses the same rows and columns as renderIoList, so each drawn side button maps
                // to the direction under the cursor.
                for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
                    for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                        int x = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                        int y = IO_SIDE_ROW_YS[row];
                        if (isInside(offsetX, offsetY, x, y, IO_SIDE_WIDTH, IO_SIDE_HEIGHT)) {
                            playButtonSound();
                            Direction direction = IO_SIDE_LAYOUT[row][column];
                            if (this.advancedMode) {
                                setPage(GeneratorPage.FACE_DETAIL, direction.get3DDataValue());
                            } else {
                                int toggleId = 1 + direction.get3DDataValue();
                                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, toggleId);
                            }
                            return true;
                        }
                    }
                }
            }
        }

        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape on a secondary page steps back one level instead of closing the screen: detail
        // pages go to the list and other pages go to main. On the main page it falls through to
        // super. Enter or keypad Enter submits the current page's value.
        int key = event.key();
        // GLFW key codes, as KeyEvent carries them.
        int escapeKey = 256;
        int enterKey = 257;
        int keypadEnterKey = 335;
        if (this.page.isSecondary() && key == escapeKey) {
            if (this.page.isFaceDetail()) setPage(GeneratorPage.IO_LIST, -1);
            else returnToMainPage();
            return true;
        }
        if (this.page == GeneratorPage.IO_LIST && (key == enterKey || key == keypadEnterKey)) { playButtonSound(); submitOutputRate(); return true; }
        if (this.page.isFaceDetail() && (key == enterKey || key == keypadEnterKey)) { playButtonSound(); submitSideRate(this.faceDetail); return true; }
        if (this.page.isRedstone() && (key == enterKey || key == keypadEnterKey)) { playButtonSound(); submitPulse(); return true; }
        if (this.page.isBatch() && (key == enterKey || key == keypadEnterKey)) { playButtonSound(); submitBatch(); return true; }

        // While a box has focus, every other key goes to it and is reported as handled, so typed
        // characters never reach the screen's own shortcuts.
        EditBox focused = focusedInputField();
        if (focused != null) {
            focused.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * The edited box wins, and calling this also focuses it. Otherwise the first visible, focused
     * box is returned, checked in the order shared rate, sides, pulse on, pulse off, batch.
     */
    private EditBox focusedInputField() {
        if (this.editingField != null && this.editingField.isVisible()) {
            this.editingField.setFocused(true);
            return this.editingField;
        }
        if (this.outputRateField != null && this.outputRateField.isVisible() && this.outputRateField.isFocused()) return this.outputRateField;
        for (EditBox field : this.sideRateFields) if (field.isVisible() && field.isFocused()) return field;
        if (this.pulseOnField != null && this.pulseOnField.isVisible() && this.pulseOnField.isFocused()) return this.pulseOnField;
        if (this.pulseOffField != null && this.pulseOffField.isVisible() && this.pulseOffField.isFocused()) return this.pulseOffField;
        if (this.batchSizeField != null && this.batchSizeField.isVisible() && this.batchSizeField.isFocused()) return this.batchSizeField;
        return null;
    }

    /**
     * A side of -1 marks the rate for the shared box; onOutputRateResult treats any out-of-range
     * side the same way.
     */
    private void submitOutputRate() {
        submitRate(this.outputRateField, -1);
    }

    private void submitSideRate(int side) {
        submitRate(this.sideRateFields[side], side);
    }

    /**
     * Parses the text as mB, converts it to per tick with the current unit and sends it. Negative
     * values, values that are not exact in the unit, and results above MAX_OUTPUT_RATE_MB are
     * rejected. On any rejection the box is emptied and a red message is shown.
     */
    private void submitRate(EditBox field, int side) {
        try {
            long typed = parseFluidAmount(field);
            if (typed < 0L) throw new NumberFormatException();
            // An inexact amount gets its own message, which quotes the unit's ticks per unit, and
            // does not fall into the general invalid-rate message below.
            if (!this.rateUnit.isExact(typed)) {
                field.setValue("");
                this.minecraft.gui.chatListener().handleOverlay(
                        Component.translatable("gui.infwhat.io.rate.inexact", Long.toString(this.rateUnit.ticksPerUnit()))
                                .withStyle(ChatFormatting.RED));
                return;
            }
            long perTick = this.rateUnit.toPerTick(typed);
            if (perTick > InfFluidGeneratorBlockEntity.MAX_OUTPUT_RATE_MB) throw new NumberFormatException();
            ModNetworking.sendOutputRate(this.menu.containerId, true, side, perTick);
        } catch (NumberFormatException | ArithmeticException ignored) {
            field.setValue("");
            showInvalidFluidRate();
        }
    }

    /**
     * Lower-cases the text and removes spaces before checking suffixes. "mb" is checked before "b"
     * because "mb" also ends in "b". For example, "1.5 B" gives 1500, "250mB" gives 250, and a
     * bare number counts as mB. Empty text throws NumberFormatException from the BigDecimal
     * constructor.
     */
    private long parseFluidAmount(EditBox field) {
        String value = field.getValue().trim().toLowerCase(Locale.ROOT).replace(" ", "");
        if (value.endsWith("mb")) return new BigDecimal(value.substring(0, value.length() - 2)).longValueExact();
        if (value.endsWith("b")) return new BigDecimal(value.substring(0, value.length() - 1)).multiply(BigDecimal.valueOf(1000L)).longValueExact();
        return new BigDecimal(value).longValueExact();
    }

    private void showInvalidFluidRate() {
        this.minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.io.rate.invalid_fluid").withStyle(ChatFormatting.RED));
    }

    public int getContainerId() { return this.menu.containerId; }

    private void playButtonSound() {
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Applies a rate result for one side or, for an out-of-range side, for the shared box. It
     * starts the cooldown so that menu refreshes do not immediately overwrite the result. An
     * accepted shared rate is copied into every side box; a rejection blanks the target box. The
     * box being edited is never touched.
     */
    public void onOutputRateResult(int side, boolean accepted, long perTickMillibuckets, RateRejectReason reason) {
        this.refreshCooldown = 10;
        if (side >= 0 && side < this.sideRateFields.length) {
            EditBox field = this.sideRateFields[side];
            if (field != this.editingField) field.setValue(accepted ? formatUnitRate(perTickMillibuckets) : "");
        } else {
            if (this.outputRateField != this.editingField) this.outputRateField.setValue(accepted ? formatUnitRate(perTickMillibuckets) : "");
            if (accepted) {
                for (EditBox field : this.sideRateFields) if (field != this.editingField) field.setValue(formatUnitRate(perTickMillibuckets));
            }
        }
        if (accepted) {
            this.minecraft.gui.chatListener().handleOverlay(Component.translatable("gui.infwhat.io.rate.saved").withStyle(ChatFormatting.GREEN));
        } else {
            this.minecraft.gui.chatListener().handleOverlay(fluidRateRejectMessage(reason).copy().withStyle(ChatFormatting.RED));
        }
    }

    /**
     * The limits come from config and are shown in the current unit with its suffix. Any reason
     * not matched falls back to a generic rejection.
     */
    private Component fluidRateRejectMessage(RateRejectReason reason) {
        return switch (reason) {
            case LIMIT_SIDE -> Component.translatable("gui.infwhat.io.rate.limit_side", formatUnitRate(InfinityWhatConfig.maxFluidRatePerSideMb()) + this.rateUnit.suffix());
            case LIMIT_TOTAL -> Component.translatable("gui.infwhat.io.rate.limit_total", formatUnitRate(InfinityWhatConfig.maxFluidTotalRateMb()) + this.rateUnit.suffix());
            case INVALID -> Component.translatable("gui.infwhat.io.rate.invalid_fluid");
            default -> Component.translatable("gui.infwhat.io.rate.rejected");
        };
    }

    private void returnToMainPage() { setPage(GeneratorPage.MAIN, -1); }

    /**
     * The same 16-by-40 rectangle renderFluid fills, starting 26 right of and 23 below the panel
     * corner. The test is half-open, so x = left + 16 is outside.
     */
    private boolean isOverTank(double mouseX, double mouseY) {
        int left = leftPos + 26;
        int top = topPos + 23;
        return mouseX >= left && mouseX < left + 16 && mouseY >= top && mouseY < top + 40;
    }

    /**
     * Branches are checked in order and the first match wins. For example, the close rectangle on
     * an IO page yields the back tooltip, and only advanced mode gives side buttons a neighbour
     * tooltip.
     */
    private void renderControlTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int offsetX = mouseX - leftPos;
        int offsetY = mouseY - topPos;

        Component tooltip = null;
        if (this.page == GeneratorPage.MAIN && isInside(offsetX, offsetY, MAIN_CLEAR_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.fluid.clear.tooltip");
        } else if (this.page == GeneratorPage.MAIN && isInside(offsetX, offsetY, MAIN_IO_X, MAIN_CLEAR_Y, MAIN_BUTTON_WIDTH, MAIN_BUTTON_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.fluid.io.tooltip");
        } else if (this.page.isRedstone() && isInside(offsetX, offsetY, RS_MODE_X[0], RS_MODE_Y, RS_MODE_X[RS_MODE_X.length - 1] + RS_MODE_WIDTH - RS_MODE_X[0], RS_MODE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.redstone.mode.tooltip");
        } else if (this.page.isRedstone() && (isInside(offsetX, offsetY, RS_PULSE_ON_FIELD_X, RS_PULSE_ON_LABEL_Y, RS_PULSE_ON_FIELD_RIGHT - RS_PULSE_ON_FIELD_X, RS_PULSE_FIELD_HEIGHT)
                || isInside(offsetX, offsetY, RS_PULSE_OFF_FIELD_X, RS_PULSE_OFF_LABEL_Y, RS_PULSE_OFF_FIELD_RIGHT - RS_PULSE_OFF_FIELD_X, RS_PULSE_FIELD_HEIGHT))) {
            tooltip = Component.translatable("gui.infwhat.redstone.pulse.tooltip");
        } else if (this.page.isBatch() && isInside(offsetX, offsetY, BATCH_FIELD_X, BATCH_LABEL_Y, BATCH_FIELD_RIGHT - BATCH_FIELD_X, RS_PULSE_FIELD_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.batch.tooltip");
        } else if (isIoPage() && isInside(offsetX, offsetY, IO_OUTPUT_X, IO_OUTPUT_Y, IO_OUTPUT_WIDTH, IO_OUTPUT_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.fluid.io.output.tooltip");
        } else if (isIoPage() && isFaceDetailPage() && isInsideRateLabel(offsetX, offsetY, true)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.unit.tooltip", this.rateUnit.suffix());
        } else if (isIoPage() && !isFaceDetailPage() && isInsideRateLabel(offsetX, offsetY, false)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.unit.tooltip", this.rateUnit.suffix());
        } else if (isIoPage() && !isFaceDetailPage() && isInside(offsetX, offsetY, IO_RATE_FIELD_X, IO_RATE_FIELD_Y, IO_RATE_FIELD_RIGHT - IO_RATE_FIELD_X, IO_RATE_FIELD_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.io.rate.fluid.tooltip");
        } else if (isIoPage() && isInside(offsetX, offsetY, IO_CLOSE_X, IO_CLOSE_Y, IO_CLOSE_WIDTH, IO_CLOSE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.fluid.io.back.tooltip");
        } else if (isIoPage() && !isFaceDetailPage() && isInside(offsetX, offsetY, IO_MODE_X, IO_MODE_Y, IO_MODE_WIDTH, IO_MODE_HEIGHT)) {
            tooltip = Component.translatable("gui.infwhat.io.mode.tooltip");
        } else if (isIoPage() && !isFaceDetailPage() && this.advancedMode) {
            Direction direction = getHoveredFace(offsetX, offsetY);
            if (direction != null) {
                tooltip = Component.translatable("gui.infwhat.io.neighbor.tooltip", getNeighborName(direction), getNeighborId(direction));
            }
        }

        if (tooltip != null) {
            graphics.setTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Returns the direction of the side button under the panel-relative point, or null, using the
     * same grid as renderIoList.
     */
    private Direction getHoveredFace(int offsetX, int offsetY) {
        for (int row = 0; row < IO_SIDE_LAYOUT.length; row++) {
            for (int column = 0; column < IO_SIDE_LAYOUT[row].length; column++) {
                int x = column == 0 ? IO_SIDE_LEFT_X : IO_SIDE_RIGHT_X;
                if (isInside(offsetX, offsetY, x, IO_SIDE_ROW_YS[row], IO_SIDE_WIDTH, IO_SIDE_HEIGHT)) {
                    return IO_SIDE_LAYOUT[row][column];
                }
            }
        }
        return null;
    }

    /**
     * Turns absolute mouse coordinates into panel offsets so that callers can pass layout
     * constants directly.
     */
    private boolean isHovering(int offsetX, int offsetY, int width, int height, int mouseX, int mouseY) {
        return isInside(mouseX - leftPos, mouseY - topPos, offsetX, offsetY, width, height);
    }

    /**
     * Half-open on both axes: left and top edges are inside, right and bottom edges are not.
     * Adjacent rectangles such as the mode buttons therefore never both match.
     */
    private static boolean isInside(int x, int y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }
}
