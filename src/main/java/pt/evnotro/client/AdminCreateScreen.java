/*
 * Collects a new election's title and nine numeric settings over a rules page and a dates page,
 * packs them into a CREATE packet and hands it to AdminConfirmScreen for review. Typed values
 * live in the values array and titleValue rather than in the widgets, because init rebuilds every
 * field on each page switch or resize. For that reason capture copies widget text back before each
 * rebuild and before review. The election id, round and phase are taken once at construction, so
 * the confirm screen can refuse the packet if the election has moved on since.
 */
package pt.evnotro.client;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import pt.evnotro.domain.CouncilAdministration;
import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.domain.Rules;
import pt.evnotro.network.CouncilPackets;

public final class AdminCreateScreen extends CouncilBase {
    /**
     * Text of the nine settings in LABELS order, seeded from the administration defaults; only the
     * fields of the shown page exist at a time, and the others stay null.
     */
    private final String[] values = new String[9];
    private final EditBox[] fields = new EditBox[9];
    private EditBox titleField;
    private String titleValue = "";
    private int page;
    private final String electionId;
    private final String phase;
    private final int round;
    private static final String[] LABELS = {
        "label.admin_minplay", "label.admin_nominations", "label.admin_campaign",
        "label.admin_voting", "label.admin_term", "label.admin_runoff",
        "label.admin_minvotes", "label.admin_maxcandidates", "label.admin_maxrounds"
    };

    public AdminCreateScreen(CouncilView view) {
        super(view, "title.admin_create", true);
        CouncilView.ElectionView current = view.election();
        this.electionId = current == null ? "" : current.id().toString();
        this.phase = current == null ? "" : current.phase();
        this.round = current == null ? 0 : current.round();
        // Requires view.administration() to be non-null when the screen is constructed.
        CouncilAdministration.Settings defaults = view.administration().defaults();
        int[] source = {
            defaults.minimumPlayMinutes(), defaults.nominationMinutes(), defaults.campaignMinutes(),
            defaults.votingMinutes(), defaults.termMinutes(), defaults.runoffMinutes(),
            defaults.minimumVotes(), defaults.maximumCandidates(), defaults.maximumRounds()
        };
        for (int i = 0; i < 9; i++) values[i] = String.valueOf(source[i]);
    }

    private void capture() {
        if (titleField != null) titleValue = titleField.getValue();
        for (int i = 0; i < 9; i++) if (fields[i] != null) values[i] = fields[i].getValue();
    }

    /**
     * Builds the input for one setting from its saved text. The filter admits only digits, at most
     * six, so any non-empty value parses as an int and only an empty field makes review fail with
     * a NumberFormatException.
     */
    private void number(int index, int px, int py, int width) {
        fields[index] = addRenderableWidget(
                new EditBox(font, px, py, width, 20, Text.c(LABELS[index])));
        fields[index].setMaxLength(6);
        fields[index].setFilter(text -> text.matches("[0-9]*"));
        fields[index].setValue(values[index]);
        fields[index].setTextColor(LIGHT);
    }

    @Override protected void init() {
        capture();
        // Clearing the arrays after capture leaves only the widgets of the page being built
        // non-null, so later captures read only live fields.
        Arrays.fill(fields, null);
        titleField = null;
        measure();
        int cw = (w - 62) / 2;
        int fx = x + 25;
        int by = body();
        button(x + 24, y + 39, (w - 51) / 2, "tab.admin_rules", () -> {
            page = 0;
            rebuild();
        });
        button(x + 27 + (w - 51) / 2, y + 39, (w - 51) / 2, "tab.admin_dates", () -> {
            page = 1;
            rebuild();
        });
        if (page == 0) {
            titleField = addRenderableWidget(new EditBox(font, fx, by + 14, w - 50, 20,
                    Text.c("label.admin_title")));
            titleField.setMaxLength(64); titleField.setValue(titleValue);
            titleField.setTextColor(LIGHT); titleField.setHint(Text.c("hint.admin_title"));
            number(0, fx, by + 50, cw);
            number(6, fx + cw + 12, by + 50, cw);
            number(7, fx, by + 86, cw);
            number(8, fx + cw + 12, by + 86, cw);
            setInitialFocus(titleField);
        } else {
            // The five date settings sit two per row, each row 36 pixels down: indexes 1 and 2 on
            // the first row, 3 and 4 on the second, and 5 alone on the third.
            int[] indexes = {1, 2, 3, 4, 5};
            for (int i = 0; i < indexes.length; i++)
                number(indexes[i], fx + (i % 2) * (cw + 12), by + 14 + (i / 2) * 36, cw);
            setInitialFocus(fields[1]);
        }
        button(x + 24, footer(), 75, "button.back", this::back);
        button(x + w - 174, footer(), 150, "button.admin_review", this::review);
    }

    private void review() {
        capture();
        try {
            String title = Rules.text(titleValue, 3, 64, false);
            // Every value is parsed here after capture, so settings on both pages are checked,
            // including those on a page the admin never opened.
            int[] n = Arrays.stream(values).mapToInt(Integer::parseInt).toArray();
            CouncilAdministration.Settings settings = new CouncilAdministration.Settings(
                    n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8]).validated();
            // The phase goes in the choice slot and the settings as JSON in extra, which is where
            // AdminConfirmScreen.current looks for a CREATE packet.
            CouncilPackets.Action packet = new CouncilPackets.Action(CouncilAdministration.CREATE,
                    electionId, round, phase, title, CouncilState.JSON.toJson(settings));
            ArrayList<String> details = new ArrayList<>();
            for (int i = 0; i < 9; i++) details.add(Text.s(LABELS[i]) + ": " + n[i]);
            minecraft.setScreen(new AdminConfirmScreen(view, this, packet,
                    "title.admin_review", Text.s("hint.admin_review", title), details));
        } catch (Rules.RuleException | NumberFormatException error) {
            // A rule failure shows its own code, while a number that fails to parse shows the
            // generic options error.
            notice = Component.translatable("error.evnotro."
                    + (error instanceof Rules.RuleException rule ? rule.code : "options")).getString();
            noticeAt = System.currentTimeMillis();
        }
    }

    @Override protected void back() { minecraft.setScreen(new AdminScreen(view)); }

    @Override public void onClose() { back(); }

    /**
     * Only the view, time and notice are updated and nothing is rebuilt, so text being typed is
     * kept. A message such as error.x is shown from error.evnotro.x, and any other message
     * from message.evnotro.
     */
    @Override public void accept(CouncilView view, String message) {
        if (view.administration() == null) {
            minecraft.setScreen(new CouncilScreen(view));
            return;
        }
        this.view = view;
        receivedAt = System.currentTimeMillis();
        if (!message.isEmpty()) {
            notice = Component.translatable(message.startsWith("error.")
                    ? "error.evnotro." + message.substring("error.".length())
                    : "message.evnotro." + message).getString();
            noticeAt = receivedAt;
        }
    }

    @Override public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        int cw = (w - 62) / 2;
        int fx = x + 25;
        int by = body();
        if (page == 0) {
            // Labels are drawn 12 pixels above the fields placed in init, using the same column
            // and row arithmetic.
            line(g, Text.s("label.admin_title"), fx, by + 2, w - 50, LIGHT);
            int[] indexes = {0, 6, 7, 8};
            for (int i = 0; i < 4; i++)
                line(g, Text.s(LABELS[indexes[i]]), fx + (i % 2) * (cw + 12), by + 38 + (i / 2) * 36, cw, LIGHT);
        } else {
            int[] indexes = {1, 2, 3, 4, 5};
            for (int i = 0; i < indexes.length; i++)
                line(g, Text.s(LABELS[indexes[i]]), fx + (i % 2) * (cw + 12), by + 2 + (i / 2) * 36, cw, LIGHT);
        }
        super.render(g, mx, my, t);
    }
}
