// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.property.PropertiesImpl;

/**
 * Document versions and content: a version series holds the versions, the current and released one
 * and the reservation made by a checkout; content elements keep their bytes.
 */
final class Versioning
{
    private static final String[] NOT_COPIED = { "Id", "VersionSeries", "MajorVersionNumber", "MinorVersionNumber",
        "VersionStatus", "IsCurrentVersion", "ContentElements", "DateCreated", "Creator", "DateLastModified",
        "LastModifier", "UpdateSequenceNumber" };

    private Versioning()
    {
    }

    /** A new document is the reservation of its new series until it is checked in. */
    static void initialize(Record document)
    {
        Record series = new Record(document.scope, "VersionSeries", VersionSeries.class);
        series.put("Id", Id.createId());
        series.put("CurrentVersion", document);
        series.put("Reservation", document);
        series.put("IsReserved", Boolean.TRUE);
        document.put("VersionSeries", series);
        document.put("MajorVersionNumber", 0);
        document.put("MinorVersionNumber", 0);
        document.put("VersionStatus", VersionStatus.RESERVATION);
        document.put("IsCurrentVersion", Boolean.TRUE);
    }

    static void created(Record document)
    {
        Record series = (Record) document.get("VersionSeries");
        if (series != null && !series.scope.holds(series))
        {
            Engine.stamp(series, true);
            series.scope.add(series);
        }
    }

    static void deleted(Record document)
    {
        Record series = (Record) document.get("VersionSeries");
        if (series == null)
        {
            return;
        }
        if (series.get("Reservation") == document)
        {
            series.put("Reservation", null);
            series.put("IsReserved", Boolean.FALSE);
        }
        List<Record> left = document.scope.referring("Document", "VersionSeries", series);
        if (left.isEmpty())
        {
            document.scope.remove(series);
        }
        else if (series.get("CurrentVersion") == document || series.get("ReleasedVersion") == document)
        {
            Record latest = left.get(left.size() - 1);
            series.put("CurrentVersion", latest);
            latest.put("IsCurrentVersion", Boolean.TRUE);
            series.put("ReleasedVersion", latest.get("VersionStatus") == VersionStatus.RELEASED ? latest : null);
        }
    }

    private static Record series(Record versionable)
    {
        return VersionSeries.class.isAssignableFrom(versionable.kind) ? versionable : (Record) versionable.get("VersionSeries");
    }

    /** Makes the document the current version: a major checkin releases it, a minor one leaves it in process. */
    static void checkin(final Record document, final CheckinType type)
    {
        document.pending.add(new Runnable()
        {
            public void run()
            {
                Record series = series(document);
                int major = 0;
                int minor = 0;
                for (Record version : document.scope.referring("Document", "VersionSeries", series))
                {
                    if (version != document && version.get("VersionStatus") != VersionStatus.RESERVATION)
                    {
                        int versionMajor = (Integer) version.get("MajorVersionNumber");
                        int versionMinor = (Integer) version.get("MinorVersionNumber");
                        if (versionMajor > major || versionMajor == major && versionMinor > minor)
                        {
                            major = versionMajor;
                            minor = versionMinor;
                        }
                        version.put("IsCurrentVersion", Boolean.FALSE);
                        if (type == CheckinType.MAJOR_VERSION && version.get("VersionStatus") == VersionStatus.RELEASED)
                        {
                            version.put("VersionStatus", VersionStatus.SUPERSEDED);
                        }
                    }
                }
                boolean release = type == CheckinType.MAJOR_VERSION;
                document.put("MajorVersionNumber", release ? major + 1 : major);
                document.put("MinorVersionNumber", release ? 0 : minor + 1);
                document.put("VersionStatus", release ? VersionStatus.RELEASED : VersionStatus.IN_PROCESS);
                // content given without a content type gets the one that its retrieval name's extension maps to
                List<?> elements = (List<?>) document.get("ContentElements");
                for (Object element : elements == null ? List.of() : elements)
                {
                    Record content = Engine.record(element);
                    String name = String.valueOf(content.get("RetrievalName")).toLowerCase();
                    if (content.get("ContentType") == null && content.get("RetrievalName") != null)
                    {
                        content.put("ContentType", name.endsWith(".zip") ? "application/x-zip-compressed"
                                : name.endsWith(".xml") ? "text/xml" : "application/octet-stream");
                    }
                }
                document.put("IsCurrentVersion", Boolean.TRUE);
                series.put("CurrentVersion", document);
                if (release)
                {
                    series.put("ReleasedVersion", document);
                }
                if (series.get("Reservation") == document)
                {
                    series.put("Reservation", null);
                    series.put("IsReserved", Boolean.FALSE);
                }
            }
        });
    }

    /** Makes a reservation: a new version of the series that the holder edits and checks in. */
    static void checkout(Record versionable, final Object type, final Id reservationId, final String className, final Object properties)
    {
        final Record series = series(versionable);
        versionable.pending.add(new Runnable()
        {
            public void run()
            {
                // Checked at the save, after a checkin pending before it.
                if (Boolean.TRUE.equals(series.get("IsReserved")))
                {
                    throw Engine.error(ExceptionCode.E_RESERVATION_EXISTS, series.id());
                }
                Record current = (Record) series.get("CurrentVersion");
                Record reservation = new Record(current.scope, className == null ? current.className : className, current.kind);
                // This stub copies every property of the current version except those in
                // NOT_COPIED, while the real server copies only properties whose definitions have
                // CopyToReservation set. Properties passed to checkout then override the copied
                // values.
                synchronized (current.props)
                {
                    reservation.props.putAll(current.props);
                }
                for (String name : NOT_COPIED)
                {
                    reservation.props.remove(name);
                }
                if (properties != null)
                {
                    for (Map.Entry<String, Object> entry : ((PropertiesImpl) properties).values().entrySet())
                    {
                        if (!Arrays.asList(NOT_COPIED).contains(entry.getKey()))
                        {
                            reservation.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                reservation.put("Id", reservationId == null ? Id.createId() : reservationId);
                reservation.put("VersionSeries", series);
                reservation.put("MajorVersionNumber", current.get("MajorVersionNumber"));
                reservation.put("MinorVersionNumber", current.get("MinorVersionNumber"));
                reservation.put("VersionStatus", VersionStatus.RESERVATION);
                reservation.put("IsCurrentVersion", Boolean.FALSE);
                reservation.put("ReservationType", type);
                Engine.stamp(reservation, true);
                current.scope.add(reservation);
                series.put("Reservation", reservation);
                series.put("IsReserved", Boolean.TRUE);
            }
        });
    }

    /** The reservation of the series, marked for deletion by the next save. */
    static Object cancelCheckout(Record versionable)
    {
        Record reservation = (Record) series(versionable).get("Reservation");
        if (reservation == null)
        {
            throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, "reservation of " + versionable.id());
        }
        reservation.deleting = true;
        return Engine.proxy(reservation);
    }

    /** Reads the whole stream into the content element. */
    static void capture(Record element, InputStream source)
    {
        // Unlike the real API, which reads the capture source when the object is saved, this stub
        // drains the whole stream into memory at once and sets ContentSize immediately. A read
        // failure therefore surfaces here as E_UNEXPECTED_EXCEPTION, not at save.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try
        {
            for (int read = source.read(buffer); read >= 0; read = source.read(buffer))
            {
                bytes.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            throw new com.filenet.api.exception.EngineRuntimeException(e, ExceptionCode.E_UNEXPECTED_EXCEPTION, new Object[] { e });
        }
        element.put("Content", bytes.toByteArray());
        element.put("ContentSize", Double.valueOf(bytes.size()));
    }

    static InputStream content(Record element)
    {
        byte[] bytes = (byte[]) element.get("Content");
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    static InputStream content(Record document, int index)
    {
        List<?> elements = (List<?>) document.get("ContentElements");
        if (elements == null || index >= elements.size())
        {
            throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, "content element " + index + " of " + document.id());
        }
        return content(Engine.record(elements.get(index)));
    }
}
