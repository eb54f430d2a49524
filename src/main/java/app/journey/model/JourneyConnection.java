package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Category;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.JourneySection;
import app.data.model.Message2;
import app.data.model.OperatingDays;
import app.data.model.Stop2;
import app.data.model.Tariff2;
import app.data.model.TicketInfo;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection of an HCI answer (trip search or reconstruction). Its sections are
 * {@link ConnectionSection}s that know it, so that the route of a section can be fetched later;
 * a ride is one as a {@link JourneyConSection}, the journey it rides.
 * Times are minutes from midnight of the connection's date; the answers carry no real-time data,
 * tariffs, scores or messages of the whole connection.
 */
public class JourneyConnection implements Connection {

    @NonNull
    public final HCIConnection connection;
    @Nullable
    public final HCICommon common;
    @NonNull
    public final List<JourneySection> sections = new ArrayList<>();
    @NonNull
    public final List<Message2> messages = new ArrayList<>();
    @Nullable
    public Tariff2 tariff;

    /**
     * The connection at index of a trip search answer.
     */
    public JourneyConnection(@NonNull HCIServiceResult_GenericTripSearch result, int index) {
        this(result.getOutConL().get(index), result.getCommon());
    }

    /**
     * The one connection of a reconstruction answer.
     */
    public JourneyConnection(@NonNull HCIServiceResult_Reconstruction result) {
        this(result.getOutConL().get(0), result.getCommon());
    }

    public JourneyConnection(@NonNull HCIConnection connection, @Nullable HCICommon common) {
        this.connection = connection;
        this.common = common;
        for (int i = 0; i < connection.getSecL().size(); i++) {
            ConnectionSection section = new ConnectionSection(this, connection, common, i);
            sections.add(connection.getSecL().get(i).getType() == HCIConSectionType.JNY ? new JourneyConSection(section) : section);
        }
        if (connection.getTrfRes() != null && common != null) {
            tariff = new HciTariff(connection.getTrfRes(), common, connection.getRecKey());
        }
    }

    @Override
    public Stop2 getDepartureStop() {
        return new StopFactory.HciStop(connection.getDep(), common);
    }

    @Override
    public Stop2 getArrivalStop() {
        return new StopFactory.HciStop(connection.getArr(), common);
    }

    @Override
    public ReservationState getReservationState() {
        return ReservationState.UNKNOWN;
    }

    @Override
    public Category getCategory() {
        return null;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * In minutes; 0 when the answer has no duration.
     */
    @Override
    public int getDuration() {
        return connection.getDur() != null ? HciUtilsKt.parseTimeToMinutes(connection.getDur()) : 0;
    }

    /**
     * The sum of the distances of the sections that have a GIS route, in metres.
     */
    @Override
    public int getDistance() {
        int distance = 0;
        for (HCIConSection section : connection.getSecL()) {
            if (section.getGis() != null && section.getGis().getDist() != null) {
                distance += section.getGis().getDist();
            }
        }
        return distance;
    }

    @Override
    public String getId() {
        return connection.getCid();
    }

    @Override
    public int getHint() {
        return 0;
    }

    /**
     * The number of sections, as getSection indexes them.
     */
    @Override
    public int getTransferCount() {
        return sections.size();
    }

    @Override
    public ChangeRating getChangeRating() {
        return ChangeRating.NO_INFO;
    }

    @Override
    public boolean isRealtime() {
        return false;
    }

    @Override
    public Tariff2 getTariff() {
        return tariff;
    }

    @Override
    public void setTariff(@Nullable Tariff2 tariff) {
        this.tariff = tariff;
    }

    @Override
    public JourneySection getSection(int index) {
        return sections.get(index);
    }

    /**
     * The day the connection starts on.
     */
    @Override
    public DateTime getPlace() {
        return HciUtilsKt.parseDate(connection.getDate());
    }

    @Override
    public int getChangeCount() {
        return connection.getChg() != null ? connection.getChg() : 0;
    }

    @Override
    public TicketInfo getTicketInfo() {
        return null;
    }

    @Override
    public int getMinChangeTime() {
        return -1;
    }

    /**
     * The checksum of the connection (see HciUtilsKt.computeChecksum), on its day of travel.
     */
    @Override
    public String getNote() {
        return HciUtilsKt.computeChecksum(this, ConnectionChecksumType.NORMAL);
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public String getReconstructionKey() {
        return connection.getRecKey();
    }

    @Override
    public SubscriptionState getSubscriptionState() {
        return SubscriptionState.NO;
    }

    @Override
    public double getScore() {
        return -1;
    }

    /**
     * The checksum of the connection on any day.
     */
    @Override
    public String getLabel() {
        return HciUtilsKt.computeChecksum(this, ConnectionChecksumType.ANYDAY);
    }

    @Override
    public Alternatives getAlternatives() {
        return Alternatives.NO_ALTERNATIVE;
    }

    @Override
    public ProblemState getProblemState() {
        return ProblemState.NOINFO;
    }

    @Override
    public ConnectionErrorType getErrorType() {
        return ConnectionErrorType.OK;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public ConnectionGisType getGisType() {
        return ConnectionGisType.UNKNOWN;
    }

    @Override
    public OperatingDays getServiceDays() {
        return null;
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
