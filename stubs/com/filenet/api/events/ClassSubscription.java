// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

public interface ClassSubscription extends Subscription
{
    void set_IncludeSubclassesRequested(Boolean value);
}
