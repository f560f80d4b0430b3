package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.client.license.Messages3;
import com.app.plugin.core.account.AccountModel;
import com.app.plugin.core.account.DefaultAccountModel;
import com.velrovan.license.AuthRequest;
import com.app.common.data.ItemNode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.Nullable;

public final class ItemListPanel extends JPanel implements Disposable {

    static final Color selectionColor;
    static final Color highlightColor;
    public static final int listWidth;

    private final ItemListModel listModel;
    final JList<ErrorContext> list;
    final Presenter presenter;
    final Callbacks callbacks;
    private final Box detailBox = Box.createHorizontalBox();
    private final Map<ErrorContext, JPanel> panelsByItem;

    private static final String[] encryptedStrings;
    private static final String[] stringCache;

    // Decodes the packed string table, then initializes the constants that depend on it
    static {
        long seed = 123336214026534L;
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 40;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int salt;
                    switch (index % 7) {
                        case 0: salt = 99; break;
                        case 1: salt = 37; break;
                        case 2: salt = 75; break;
                        case 3: salt = 92; break;
                        case 4: salt = 62; break;
                        case 5: salt = 52; break;
                        default: salt = 50; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += partLength;
                if (mode == 0) {
                    if (position < dataLength) {
                        partLength = data.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    if (position < dataLength) {
                        partLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    partLength = '(';
                    position = -1;
                }
                key = 96;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
        encryptedStrings = decoded;
        stringCache = new String[7];
        selectionColor = JBColor.namedColor(decrypt(1933151430 + 21262, 1933151430 - 2224, (int) seed), new JBColor(new Color(0xC7222D), DarculaColors.RED));
        highlightColor = JBColor.PINK;
        listWidth = JBUI.scale(250);
    }

    public ItemListPanel(Presenter presenter, long key, Callbacks callbacks) {
        super(new BorderLayout());

        this.presenter = presenter;
        this.callbacks = callbacks;
        listModel = new ItemListModel(presenter, key ^ 0x7343e50f0799L);

        var renderer = new ItemRenderer(presenter, key ^ 0xb300f224df9L);
        list = createList(listModel, key ^ 0x73cd8726db0L, renderer);
        AccountModel accountModel = new DefaultAccountModel(presenter.getRenderContext(), AuthRequest.OTHER);
        long mapKey = key ^ 0x366daaf3840aL;
        panelsByItem = createPanelMap(presenter, (char) (mapKey >>> 48), mapKey << 16 >>> 16, accountModel);

        // Scrollable list
        var scrollPane = new JBScrollPane(list);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // List panel: list + account
        var accountPanel = new AccountListView(accountModel, key ^ 0x279c3cea25b1L);
        accountPanel.setOpaque(false);
        accountPanel.setBorder(JBUI.Borders.empty(10));

        var leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBackground(UIUtil.getListBackground());
        leftPanel.add(scrollPane, decrypt(-739365870 - -(char) -2887, -739234800 + -(char) -19869, (int) key));
        leftPanel.add(accountPanel, decrypt(-739365870 - -(char) -2888, 739234800 + (char) -6575, (int) key));

        list.addListSelectionListener(e -> {
            long detailKey = 0x28301b2d4ee7L ^ 0x5ad49d7c0f8bL;
            ErrorContext selected = list.getSelectedValue();
            if (selected == null) {
                list.setSelectedIndex(0);
                return;
            }
            showDetail(selected, detailKey);
        });

        // Detail panel
        detailBox.setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 1, 0, 0));

        add(leftPanel, decrypt(-739365870 - -(char) -2889, -739365870 - -(char) -9197, (int) key));
        add(detailBox, decrypt(-739365870 - -(char) -2890, 739234800 + (char) -6337, (int) key));

        var first = presenter.getDefaultSelection();
        if (first == null) {
            list.setSelectedIndex(0);
        } else {
            list.setSelectedValue(first, true);
        }

        long statusKey = key ^ 0x3194725f9f52L;
        refreshStatus((char) (statusKey >>> 48), statusKey << 16 >>> 16);
        installHandler(key ^ 0x70794e69bba0L, accountModel);

        long listenerKey = key ^ 0x5c70726fd3eaL;
        accountModel.attach(new PanelAccountListener(this), (char) (listenerKey >>> 48), listenerKey << 16 >>> 16);
    }

    private JList<ErrorContext> createList(ItemListModel model, long key, ItemRenderer renderer) {
        long itemKey = key ^ 0x2f3386ac734aL;
        boolean hasApplication = ApplicationManager.getApplication() != null;
        final var list = hasApplication ? new JBList<ErrorContext>(model) : new JList<ErrorContext>(model);
        list.setCellRenderer(renderer);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        var w = listWidth;
        if (model.getSize() > 0) {
            Component comp = renderer.getListCellRendererComponent(list, model.itemAt(0, (char) (itemKey >>> 48), itemKey << 16 >>> 16), 0, false, key ^ 0x69ad3ee18ceeL, false);
            w = Integer.max(listWidth, comp.getPreferredSize().width);
        }
        var maxSize = list.getMaximumSize();
        maxSize.width = w;
        list.setMaximumSize(maxSize);

        var prefSize = list.getPreferredSize();
        prefSize.width = w;
        list.setPreferredSize(prefSize);
        if (hasApplication) {
            ((JBList<?>) list).setExpandableItemsEnabled(true);
            return list;
        }
        list.addMouseMotionListener(new HoverTracker(this, list, model));

        return list;
    }

    @Override
    public void dispose() {

    }

    private static void installHandler(long key, AccountModel accountModel) {
        long handlerKey = key ^ 0x2c093c06684aL;
        accountModel.attach(new Installer(accountModel), (char) (handlerKey >>> 48), handlerKey << 16 >>> 16);
    }

    @Nullable
    public JComponent getDetail() {
        if (detailBox.getComponentCount() <= 0) return null;
        var c = detailBox.getComponent(0) instanceof DetailPanel ? (DetailPanel) detailBox.getComponent(0) : null;
        if (c == null) return null;
        return c.getContent();
    }

    // ===== Helpers =====

    private Map<ErrorContext, JPanel> createPanelMap(Presenter presenter, char keyHigh, long keyLow, AccountModel accountModel) {
        long key = (long) keyHigh << 48 | keyLow << 16 >>> 16;
        final var m = new HashMap<ErrorContext, JPanel>();
        var selection = presenter.getSelection();
        if (selection != null) {
            m.put(selection, createDetailPanel(selection, this.presenter, key ^ 0x1eba2027e4d9L, accountModel));
        }
        presenter.getItems().forEach(item -> {
            m.put(item, createDetailPanel(item, this.presenter, 113613025813309L ^ 0x44bc130a5d1L, accountModel));
        });
        return m;
    }

    private JPanel createDetailPanel(ErrorContext item, Presenter presenter, long key, AccountModel accountModel) {
        long handlerKey = key ^ 0x325bdd22ebbdL;
        char handlerKeyHigh = (char) (handlerKey >>> 48);
        long handlerKeyLow = handlerKey << 16 >>> 16;

        DetailPanel detailPanel = new DetailPanel(key ^ 0x76fda9cdca12L, item, presenter, accountModel, presenter.getDefaultSelection() == item ? presenter.getDescription() : null);
        Disposer.register(this, detailPanel);
        detailPanel.setModel(handlerKeyHigh, listModel, handlerKeyLow);
        detailPanel.setRefresh(handlerKeyHigh, e -> {
            long refreshKey = 0x2ca2230821f2L ^ 0x56fe82b8d89fL;
            refreshStatus((char) (refreshKey >>> 48), refreshKey << 16 >>> 16);
        }, handlerKeyLow);
        detailPanel.setActionHandler(handlerKeyHigh, new ActionHandler(this), handlerKeyLow);
        detailPanel.setMinimumSize(detailPanel.getPreferredSize());

        return detailPanel;
    }

    private void showDetail(ErrorContext item, long key) {
        JPanel detail = panelsByItem.get(item);

        detailBox.removeAll();
        detailBox.add(detail);
        detailBox.revalidate();
        detailBox.repaint();
    }

    private void refreshStatus(char keyHigh, long keyLow) {
        long key = (long) keyHigh << 48 | keyLow << 16 >>> 16;
        long collectKey = key ^ 0x6e53df690f38L;
        var item = presenter.getSelection();

        boolean isRefreshing = item == null || !collectItems(collectKey, false).contains(item);
        callbacks.setBusy(isRefreshing, key ^ 0x6b22b55efe4eL);

        Set<ErrorContext> refreshSet = collectItems(collectKey, true);

        if (item != null) refreshSet.remove(item);

        int hiddenCount = 0;
        int relevantCount = 0;
        for (ErrorContext entry : refreshSet) {
            if (presenter.getItemState(entry).isVisible()) {
                relevantCount++;
            } else {
                hiddenCount++;
            }
        }

        String text = "";
        if (isRefreshing && !refreshSet.isEmpty()) {
            if (hiddenCount > 0) {
                text = Messages3.message(decrypt(-1582277040 - -24909, 1582277040 - 15328, (int) key), hiddenCount);
            } else {
                text = Messages3.message(decrypt(-1582277040 - -24908, 1582277040 - 13080, (int) key), relevantCount);
            }
        }
        callbacks.setStatus(text);
    }

    // Items without a node are always collected; items with a node only when selectable ones are requested
    private Set<ErrorContext> collectItems(long key, boolean includeSelectable) {
        long itemKey = key ^ 0x77c8f3e88e90L;
        HashSet<ErrorContext> nodeSet = null;
        for (int i = 0, size = listModel.getSize(); i < size; i++) {
            ErrorContext item = listModel.itemAt(i, (char) (itemKey >>> 48), itemKey << 16 >>> 16);
            ItemNode node = presenter.getItemState(item).getNode();
            if (node == null || (includeSelectable && node.isSelectable())) {
                if (nodeSet == null) {
                    nodeSet = new HashSet<>();
                }
                nodeSet.add(item);
            }
        }
        return nodeSet != null ? nodeSet : Collections.emptySet();
    }

    private static String decrypt(int index, int keyPart, int seed) {
        int slot = (index ^ seed ^ 0x46f4) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 141; break;
                case 1: offset = 171; break;
                case 2: offset = 36; break;
                case 3: offset = 78; break;
                case 4: offset = 192; break;
                case 5: offset = 19; break;
                case 6: offset = 96; break;
                case 7: offset = 110; break;
                case 8: offset = 109; break;
                case 9: offset = 33; break;
                case 10: offset = 184; break;
                case 11: offset = 190; break;
                case 12: offset = 219; break;
                case 13: offset = 243; break;
                case 14: offset = 71; break;
                case 15: offset = 156; break;
                case 16: offset = 31; break;
                case 17: offset = 213; break;
                case 18: offset = 143; break;
                case 19: offset = 238; break;
                case 20: offset = 240; break;
                case 21: offset = 154; break;
                case 22: offset = 22; break;
                case 23: offset = 173; break;
                case 24: offset = 220; break;
                case 25: offset = 24; break;
                case 26: offset = 200; break;
                case 27: offset = 230; break;
                case 28: offset = 210; break;
                case 29: offset = 3; break;
                case 30: offset = 157; break;
                case 31: offset = 237; break;
                case 32: offset = 75; break;
                case 33: offset = 124; break;
                case 34: offset = 198; break;
                case 35: offset = 72; break;
                case 36: offset = 43; break;
                case 37: offset = 16; break;
                case 38: offset = 46; break;
                case 39: offset = 241; break;
                case 40: offset = 233; break;
                case 41: offset = 88; break;
                case 42: offset = 108; break;
                case 43: offset = 175; break;
                case 44: offset = 244; break;
                case 45: offset = 161; break;
                case 46: offset = 221; break;
                case 47: offset = 120; break;
                case 48: offset = 27; break;
                case 49: offset = 134; break;
                case 50: offset = 35; break;
                case 51: offset = 21; break;
                case 52: offset = 119; break;
                case 53: offset = 167; break;
                case 54: offset = 216; break;
                case 55: offset = 146; break;
                case 56: offset = 15; break;
                case 57: offset = 127; break;
                case 58: offset = 169; break;
                case 59: offset = 255; break;
                case 60: offset = 14; break;
                case 61: offset = 131; break;
                case 62: offset = 53; break;
                case 63: offset = 250; break;
                case 64: offset = 6; break;
                case 65: offset = 70; break;
                case 66: offset = 130; break;
                case 67: offset = 80; break;
                case 68: offset = 128; break;
                case 69: offset = 163; break;
                case 70: offset = 150; break;
                case 71: offset = 83; break;
                case 72: offset = 64; break;
                case 73: offset = 182; break;
                case 74: offset = 122; break;
                case 75: offset = 228; break;
                case 76: offset = 208; break;
                case 77: offset = 2; break;
                case 78: offset = 60; break;
                case 79: offset = 249; break;
                case 80: offset = 8; break;
                case 81: offset = 160; break;
                case 82: offset = 86; break;
                case 83: offset = 158; break;
                case 84: offset = 85; break;
                case 85: offset = 254; break;
                case 86: offset = 69; break;
                case 87: offset = 151; break;
                case 88: offset = 10; break;
                case 89: offset = 199; break;
                case 90: offset = 170; break;
                case 91: offset = 196; break;
                case 92: offset = 123; break;
                case 93: offset = 116; break;
                case 94: offset = 91; break;
                case 95: offset = 195; break;
                case 96: offset = 235; break;
                case 97: offset = 11; break;
                case 98: offset = 59; break;
                case 99: offset = 136; break;
                case 100: offset = 144; break;
                case 101: offset = 104; break;
                case 102: offset = 224; break;
                case 103: offset = 248; break;
                case 104: offset = 38; break;
                case 105: offset = 231; break;
                case 106: offset = 94; break;
                case 107: offset = 226; break;
                case 108: offset = 48; break;
                case 109: offset = 102; break;
                case 110: offset = 181; break;
                case 111: offset = 13; break;
                case 112: offset = 50; break;
                case 113: offset = 39; break;
                case 114: offset = 204; break;
                case 115: offset = 87; break;
                case 116: offset = 65; break;
                case 117: offset = 107; break;
                case 118: offset = 189; break;
                case 119: offset = 121; break;
                case 120: offset = 242; break;
                case 121: offset = 142; break;
                case 122: offset = 135; break;
                case 123: offset = 152; break;
                case 124: offset = 54; break;
                case 125: offset = 76; break;
                case 126: offset = 52; break;
                case 127: offset = 187; break;
                case 128: offset = 9; break;
                case 129: offset = 212; break;
                case 130: offset = 153; break;
                case 131: offset = 139; break;
                case 132: offset = 253; break;
                case 133: offset = 84; break;
                case 134: offset = 17; break;
                case 135: offset = 179; break;
                case 136: offset = 51; break;
                case 137: offset = 68; break;
                case 138: offset = 155; break;
                case 139: offset = 211; break;
                case 140: offset = 174; break;
                case 141: offset = 247; break;
                case 142: offset = 176; break;
                case 143: offset = 58; break;
                case 144: offset = 74; break;
                case 145: offset = 44; break;
                case 146: offset = 148; break;
                case 147: offset = 56; break;
                case 148: offset = 205; break;
                case 149: offset = 147; break;
                case 150: offset = 214; break;
                case 151: offset = 183; break;
                case 152: offset = 106; break;
                case 153: offset = 42; break;
                case 154: offset = 145; break;
                case 155: offset = 93; break;
                case 156: offset = 225; break;
                case 157: offset = 229; break;
                case 158: offset = 185; break;
                case 159: offset = 193; break;
                case 160: offset = 45; break;
                case 161: offset = 92; break;
                case 162: offset = 232; break;
                case 163: offset = 117; break;
                case 164: offset = 178; break;
                case 165: offset = 215; break;
                case 166: offset = 73; break;
                case 167: offset = 172; break;
                case 168: offset = 67; break;
                case 169: offset = 29; break;
                case 170: offset = 186; break;
                case 171: offset = 32; break;
                case 172: offset = 90; break;
                case 173: offset = 4; break;
                case 174: offset = 63; break;
                case 175: offset = 165; break;
                case 176: offset = 62; break;
                case 177: offset = 18; break;
                case 178: offset = 37; break;
                case 179: offset = 137; break;
                case 180: offset = 61; break;
                case 181: offset = 209; break;
                case 182: offset = 201; break;
                case 183: offset = 133; break;
                case 184: offset = 177; break;
                case 185: offset = 20; break;
                case 186: offset = 188; break;
                case 187: offset = 223; break;
                case 188: offset = 41; break;
                case 189: offset = 81; break;
                case 190: offset = 245; break;
                case 191: offset = 101; break;
                case 192: offset = 191; break;
                case 193: offset = 7; break;
                case 194: offset = 115; break;
                case 195: offset = 100; break;
                case 196: offset = 57; break;
                case 197: offset = 168; break;
                case 198: offset = 34; break;
                case 199: offset = 111; break;
                case 200: offset = 164; break;
                case 201: offset = 246; break;
                case 202: offset = 218; break;
                case 203: offset = 207; break;
                case 204: offset = 251; break;
                case 205: offset = 125; break;
                case 206: offset = 55; break;
                case 207: offset = 105; break;
                case 208: offset = 77; break;
                case 209: offset = 194; break;
                case 210: offset = 227; break;
                case 211: offset = 12; break;
                case 212: offset = 132; break;
                case 213: offset = 138; break;
                case 214: offset = 98; break;
                case 215: offset = 66; break;
                case 216: offset = 222; break;
                case 217: offset = 149; break;
                case 218: offset = 203; break;
                case 219: offset = 114; break;
                case 220: offset = 0; break;
                case 221: offset = 236; break;
                case 222: offset = 113; break;
                case 223: offset = 82; break;
                case 224: offset = 47; break;
                case 225: offset = 197; break;
                case 226: offset = 234; break;
                case 227: offset = 28; break;
                case 228: offset = 97; break;
                case 229: offset = 118; break;
                case 230: offset = 162; break;
                case 231: offset = 166; break;
                case 232: offset = 5; break;
                case 233: offset = 40; break;
                case 234: offset = 79; break;
                case 235: offset = 202; break;
                case 236: offset = 95; break;
                case 237: offset = 126; break;
                case 238: offset = 140; break;
                case 239: offset = 99; break;
                case 240: offset = 25; break;
                case 241: offset = 129; break;
                case 242: offset = 180; break;
                case 243: offset = 252; break;
                case 244: offset = 30; break;
                case 245: offset = 89; break;
                case 246: offset = 217; break;
                case 247: offset = 159; break;
                case 248: offset = 49; break;
                case 249: offset = 112; break;
                case 250: offset = 1; break;
                case 251: offset = 23; break;
                case 252: offset = 103; break;
                case 253: offset = 206; break;
                case 254: offset = 239; break;
                default: offset = 26; break;
            }
            int mixed = keyPart ^ seed;
            int evenKey = (mixed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }
}
