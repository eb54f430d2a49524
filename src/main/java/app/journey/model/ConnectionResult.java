/*
 * Collects journey connections from one or more HCIResult responses; the constructor feeds the
 * first response through addResults, and later pages go through the same method. Each trip search
 * frame adds its connections while skipping known ones, merges its score groups into
 * connectionGroups by id, and keeps the search in tripSearches. The first and last kept searches
 * supply the backward and forward paging cursors. A reconstruction frame adds a single connection
 * and sets hasReconstruction, which switches off paging in both directions. addConnection also
 * points score group entries at a newly added connection with the same note.
 */
package app.journey.model;

import androidx.annotation.NonNull;

import app.data.model.Categorized;
import app.data.model.Connection;
import app.data.model.ConnectionEntry;
import app.data.model.DateTime;
import app.data.model.Identifiable;
import app.data.model.ItemGroup;
import app.data.model.OptionGroup;
import app.data.model.SectionGroup;
import app.data.model.TicketInfo;
import app.data.model.result.ResultBase;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Container for a list of {@link Connection}s.
 */
public class ConnectionResult extends ResultBase implements ItemGroup, Categorized {

    /**
     * First response given to the constructor; getTripContext and getResultInfo read only this
     * one, never responses added later.
     */
    public HCIResult result;
    public boolean hasReconstruction;
    /**
     * Starts as OK and is overwritten by every frame addResults sees, so it holds the error of the
     * last frame handled.
     */
    public HCIServiceError error = HCIServiceError.OK;
    /**
     * Trip searches in the order they were added; the first gives the backward cursor, the last
     * the forward one.
     */
    public List<HCIServiceResult_GenericTripSearch> tripSearches;
    /**
     * Score groups, one per distinct id, merged across all responses whose score groups were read.
     */
    public List<ConnectionGroup> connectionGroups;

    /**
     * Fills the inherited connections list from the first response, with score
     * groups merged and the trip search kept for paging.
     */
    public ConnectionResult(ConnectionRequest request, HCIResult result) {
        super(request);

        this.result = result;
        hasReconstruction = false;

        tripSearches = new LinkedList<>();
        connectionGroups = new ArrayList<>();
        addResults(this.result, true, true, this.connections);
    }

    @Override
    public List<? extends Identifiable> getChildren() {
        return connections;
    }

    /**
     * Returns true when at least one frame is a trip search or a reconstruction; a null result
     * returns false and changes nothing. addGroups decides whether a search is kept for paging,
     * sortItems whether its score groups are read, and targetList receives the connections.
     */
    public final boolean addResults(HCIResult result, boolean addGroups, boolean sortItems, List<Connection> targetList) {
        if (result == null) {
            return false;
        }
        boolean success = false;
        if (result.getSvcResL().size() > 0) {
            for (HCIServiceResultFrame resultFrame : result.getSvcResL()) {
                error = resultFrame.getErr();
                if (resultFrame.getRes() instanceof HCIServiceResult_GenericTripSearch) {
                    HCIServiceResult_GenericTripSearch searchResult = (HCIServiceResult_GenericTripSearch) resultFrame.getRes();
                    HCISOTContext sotContext = searchResult.getSotCtxt();
                    if (sotContext != null) {
                        // Search time comes from the calculation date and time of the context and
                        // replaces any earlier value.
                        searchTime = DateTime.of(HciUtilsKt.parseDate(sotContext.getCalcDate()).getDate(),
                                                 HciUtilsKt.parseTimeToMinutes(sotContext.getCalcTime()));
                    }

                    if (sortItems && searchResult.getOutConGrpSettings() != null) {
                        List<HCIConnectionScoreGroup> connectionScoreGroups = searchResult.getOutConGrpSettings().getConGrpL();
                        for (int i = 0; i < connectionScoreGroups.size(); i++) {
                            // Groups with the same id merge rather than repeat: if the first page
                            // gave group "A" and a later page gives "A" again, the later one is
                            // merged into the existing entry and the list keeps one "A".
                            ConnectionGroup connectionGroup = new ConnectionGroup(searchResult, i);
                            String conGrpId = connectionGroup.getId();
                            ConnectionGroup existing = null;
                            for (ConnectionGroup prev : connectionGroups) {
                                if (prev.getId().equals(conGrpId)) {
                                    existing = prev;
                                    break;
                                }
                            }
                            if (existing == null) {
                                connectionGroups.add(connectionGroup);
                            } else {
                                existing.merge(connectionGroup);
                            }
                        }
                    }

                    // Only searches kept here count for paging; with addGroups false the
                    // connections are still added.
                    if (addGroups) {
                        tripSearches.add(searchResult);
                    }
                    for (int i = 0; i < searchResult.getOutConL().size(); i++) {
                        JourneyConnection connection = new JourneyConnection(searchResult, i);
                        // -1 means the connection is not in targetList yet; a known connection
                        // otherwise stays as it is.
                        int position = HciUtilsKt.indexOfConnection(targetList, connection);
                        if (position == -1) {
                            targetList.add(connection);
                        } else {
                            // replace an already known master connection with the new instance
                            if ("MASTERCON-0".equals(connection.getId())) {
                                targetList.remove(position);
                                targetList.add(position, connection);
                            }
                        }
                    }

                    HCICommon common = searchResult.getCommon();
                    // Global messages of both the outward and the return direction go into the
                    // inherited messages list.
                    HciUtilsKt.addHciMessages(messages, searchResult.getOutGlobMsgL(), common, true, null);
                    HciUtilsKt.addHciMessages(messages, searchResult.getRetGlobMsgL(), common, true, null);
                    success = true;

                } else if (resultFrame.getRes() instanceof HCIServiceResult_Reconstruction) {
                    // Nothing sets this back to false, so once a reconstruction is seen both
                    // paging directions stay off.
                    this.hasReconstruction = true;
                    HCIServiceResult_Reconstruction reconstructionResult = (HCIServiceResult_Reconstruction) resultFrame.getRes();
                    HCISOTContext sotContext = reconstructionResult.getSotCtxt();
                    if (sotContext != null) {
                        searchTime = DateTime.of(HciUtilsKt.parseDate(sotContext.getCalcDate()).getDate(),
                                                 HciUtilsKt.parseTimeToMinutes(sotContext.getCalcTime()));
                    }
                    // A reconstruction adds its one connection without the duplicate check used
                    // for trip searches.
                    targetList.add(new JourneyConnection(reconstructionResult));
                    success = true;
                }
            }
        }

        ConnectionSortType sortType = ConnectionSortType.TIME_AUTO;
        // The inherited connections list is re-sorted on every call with the TIME_AUTO comparator,
        // whichever list targetList is.
        Collections.sort(connections, createComparator(sortType));
        return success;
    }

    @Override
    public boolean canLoadLater() {
        // Needs a forward cursor from the latest kept search and no reconstruction.
        return getContextCursor(true) != null && !hasReconstruction;
    }

    @Override
    public boolean addConnection(@NonNull Connection connection) {
        // A connection whose match in the list has id MASTERCON-0 is refused; otherwise the base
        // class decides whether it is added.
        int position = HciUtilsKt.indexOfConnection(connections, connection);

        if (position >= 0 && "MASTERCON-0".equals(connections.get(position).getId())) {
            return false;
        } else {
            boolean added = super.addConnection(connection);
            if (added) {
                // After a successful add, each entry in every section of every score group whose
                // connection has an equal note is pointed at the new instance.
                for (ConnectionGroup connectionGroup : connectionGroups) {
                    for (SectionGroup sectionGroup : connectionGroup.sections.values()) {
                        for (ConnectionEntry connectionEntry : sectionGroup.getEntries()) {
                            if (connectionEntry.connection.getNote().equals(connection.getNote())) {
                                // swap in the newly added connection instance
                                connectionEntry.connection = connection;
                            }
                        }
                    }
                }
            }
            return added;
        }
    }

    @Override
    public boolean canLoadEarlier() {
        return getContextCursor(false) != null && !hasReconstruction;
    }

    @Override
    public TicketInfo getTripContext() {
        // Reads only the first frame of the first response; when it is not a search-on-trip
        // result, null common and null context are passed on.
        HCIServiceResultFrame frame = result.getSvcResL().get(0);
        HCICommon common = null;
        HCISOTContext sotContext = null;
        if (frame.getRes() instanceof HCIServiceResult_SearchOnTrip) {
            HCIServiceResult_SearchOnTrip searchOnTrip = (HCIServiceResult_SearchOnTrip) frame.getRes();
            common = searchOnTrip.getCommon();
            sotContext = searchOnTrip.getSotCtxt();
        }
        return HciUtilsKt.toSotInfo(common, sotContext);
    }

    @Override
    public Iterable<OptionGroup> getCategories() {
        // Returns a new list on each call, or an empty list when there are no groups.
        return this.connectionGroups != null ? new ArrayList<OptionGroup>(this.connectionGroups) : Collections.<OptionGroup>emptyList();
    }

    public String getContextCursor(boolean forward) {
        // With no kept search, both directions give null.
        if (tripSearches.size() == 0) {
            return null;
        }
        return forward ? tripSearches.get(tripSearches.size() - 1).getOutCtxScrF()
                       : tripSearches.get(0).getOutCtxScrB();
    }

    @Override
    public TaskResult getResultInfo() {
        // Built from the first response together with the error of the last frame handled.
        return HciUtilsKt.createErrorFromResult(result, error);
    }

}
