package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.ConnectionEntry;
import app.data.model.Option;
import app.data.model.OptionGroup;
import app.data.model.SectionGroup;

import de.talnolor.hci.model.HCIConnectionScore;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection group of a trip search (a category of the result): one section per scoring of
 * the group, keyed by the scoring type, with the group's connections in the order of their scores.
 * Later pages of the same search are merged into the group of the same id.
 */
public class ConnectionGroup implements OptionGroup {

    @NonNull
    public final String id;
    @Nullable
    public final String name;
    /** the sections by scoring type, in the order the server sent them */
    public final Map<String, SectionGroup> sections = new LinkedHashMap<>();

    /**
     * The group at index of the trip search's group settings, with its connections taken from the
     * search's connection list.
     */
    public ConnectionGroup(@NonNull HCIServiceResult_GenericTripSearch searchResult, int index) {
        HCIConnectionScoreGroup group = searchResult.getOutConGrpSettings().getConGrpL().get(index);
        // A group without an id is known by its position.
        this.id = group.getGrpid() != null ? group.getGrpid() : String.valueOf(index);
        this.name = group.getName();
        for (HCIConnectionScoring scoring : group.getConScoringL()) {
            String type = scoring.getType() != null ? scoring.getType() : String.valueOf(sections.size());
            SectionGroup section = sections.get(type);
            if (section == null) {
                section = new SectionGroup(type);
                sections.put(type, section);
            }
            for (HCIConnectionScore score : scoring.getConScoreL()) {
                for (Integer conRef : score.getConRefL()) {
                    if (conRef != null && conRef >= 0 && conRef < searchResult.getOutConL().size()) {
                        section.entries.add(new ConnectionEntry(new JourneyConnection(searchResult, conRef)));
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * The group's sections, one per scoring.
     */
    @Override
    public Iterable<Option> getOptions() {
        return new ArrayList<Option>(sections.values());
    }

    /**
     * Adds the sections of other (a later page of the same group): its connections are appended
     * to the section of the same scoring, except those this group already holds; a scoring this
     * group does not have yet is added as it is.
     */
    public void merge(@NonNull ConnectionGroup other) {
        for (Map.Entry<String, SectionGroup> otherSection : other.sections.entrySet()) {
            SectionGroup section = sections.get(otherSection.getKey());
            if (section == null) {
                sections.put(otherSection.getKey(), otherSection.getValue());
                continue;
            }
            List<ConnectionEntry> added = new ArrayList<>();
            for (ConnectionEntry entry : otherSection.getValue().getEntries()) {
                if (!contains(section, entry)) {
                    added.add(entry);
                }
            }
            section.entries.addAll(added);
        }
    }

    /**
     * Whether the section holds an entry for the connection of entry (the same checksum).
     */
    public static boolean contains(@NonNull SectionGroup section, @NonNull ConnectionEntry entry) {
        String note = entry.connection.getNote();
        for (ConnectionEntry known : section.getEntries()) {
            if (note != null && note.equals(known.connection.getNote())) {
                return true;
            }
        }
        return false;
    }
}
